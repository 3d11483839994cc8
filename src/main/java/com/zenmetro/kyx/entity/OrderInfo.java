/*
 * Holder of one record as OrderInfoAdapter shows it: content becomes the title, status the state,
 * and time and type fill their own views. Fund rows use the same class with type hidden; the
 * adapter binds neither url nor id.
 */
package com.zenmetro.kyx.entity;

public class OrderInfo {
	private String content;
	private int id;
	private String status;
	private String time;
	private String type;
	private String url;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
