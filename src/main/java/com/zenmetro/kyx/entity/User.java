/*
 * Account data shared by the screens. The remark is what the password and feedback requests send
 * as userMess, and it is also the first part of each request signature. The mobile number and
 * password are kept as plain strings, and a new User has userId 0, sex 0 and false in first.
 */
package com.zenmetro.kyx.entity;

public class User {
	private String passWord;
	private String mobile;
	private long userId;
	private String url;
	private String headImage;
	private int sex;
	private String remark;
	private boolean first;
	private String version;

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * A user to fill; a new one is not on its first use.
	 */
	public static User getInstance() {
		// Each call builds a fresh object; nothing is cached, so two calls never return the same
		// user.
		return new User();
	}
}
