/*
 * Serializable holder of one product's details. The id and both prices are kept as strings, and
 * open is a plain boolean that is false until setOpen changes it.
 */
package com.zenmetro.kyx.entity;

import java.io.Serializable;

public class MenuDetail implements Serializable {

	/**
	 * A fixed version id lets an instance written by one build be read back by another as long as
	 * the fields still match.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String buyMoney;
	private String money;
	private String title;
	private String type;
	private String goodMessage;
	private boolean open;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBuyMoney() {
		return buyMoney;
	}

	public void setBuyMoney(String buyMoney) {
		this.buyMoney = buyMoney;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGoodMessage() {
		return goodMessage;
	}

	public void setGoodMessage(String goodMessage) {
		this.goodMessage = goodMessage;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
