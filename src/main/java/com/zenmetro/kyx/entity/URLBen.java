/*
 * Name and URL pair. The two-argument constructor takes the URL first, then the name, the reverse
 * of the field order.
 */
package com.zenmetro.kyx.entity;

public class URLBen {
	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public URLBen() {
	}

	public URLBen(String url, String name) {
		this.url = url;
		this.name = name;
	}
}
