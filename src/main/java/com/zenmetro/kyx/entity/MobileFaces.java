/*
 * A serializable bean for one face-value option: the face, its per value, the flow total, the card
 * id and whether it is currently selected.
 */
package com.zenmetro.kyx.entity;

import java.io.Serializable;

/**
 * 面额大小
 *
 */
public class MobileFaces implements Serializable{

	/**
	 * A fixed id keeps serialized instances readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -1035064993764338404L;
	private String face;
	private String perValue;//面额
	private String flowValue;//流量总价
	public String getPerValue() {
		return perValue;
	}
	public void setPerValue(String perValue) {
		this.perValue = perValue;
	}
	public String getFlowValue() {
		return flowValue;
	}
	public void setFlowValue(String flowValue) {
		this.flowValue = flowValue;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	private String cardId;
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public boolean isSelector() {
		return isSelector;
	}
	public void setSelector(boolean isSelector) {
		this.isSelector = isSelector;
	}
	/**
	 * Selection flag, false until setSelector is called.
	 */
	private boolean isSelector;
}
