/*
 * Plain holder of one list entry: its text, image URL, optional time and numeric id, read by the
 * menu, message and poster adapters.
 */
package com.zenmetro.kyx.entity;

public class MenuBin {
	private String content;
	private String url;
	private String time;
	private int id;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
