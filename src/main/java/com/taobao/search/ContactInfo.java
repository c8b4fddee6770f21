/*
 * A plain holder of five strings filled in for one category list entry. Every field starts as "",
 * so a getter returns a non-null value unless null was set; zipCode and city have setters only.
 */
package com.taobao.search;

/**
 * 类目列表中的一项 (convertCategoryList 填写: name=catId, zipCode=url, address=leaf, phone=name, city=num)
 */
public class ContactInfo {
	private String name = "";

	private String zipCode = "";

	private String address = "";

	private String phone = "";

	private String city = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
