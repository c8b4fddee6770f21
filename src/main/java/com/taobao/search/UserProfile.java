/*
 * Five text parameters for an activity-data request, each with a getter and a setter. Each starts
 * as "", so reads return a non-null value unless null is set.
 */
package com.taobao.search;

/**
 * 活动数据请求的参数 (各 loader 按自己的方式读取这些字段)
 */
public class UserProfile {
	private String email = "";

	private String phone = "";

	private String nickname = "";

	private String avatar = "";

	private String region = "";

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
