/*
 * Splits screen setup into initView, setListener, setOthers and addActivity steps.
 */
package com.zenmetro.kyx.port;

public interface BaseUI {
	void setOthers();
	void initView();
	void setListener();
	void addActivity();
}
