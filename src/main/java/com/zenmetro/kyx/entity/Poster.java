/*
 * Holder of one poster: id, title, image address and link, plus two int fields, action and type,
 * that stay 0 when never set. Every field is read and written only through its getter and setter.
 */
package com.zenmetro.kyx.entity;

public class Poster {
	private int id;
	private String title;
	private int action;
	private String image;
	private int type;
	private String link;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
