/*
 * Holds fourteen text fields for one shop-recommendation entry, each starting as "". Every field
 * has a setter, but size is the only field that can be read back.
 */
package com.taobao.search;

/**
 * 店铺推荐数据中的一项 (ShopRecomParser 按行写入各字段: size=店铺名, model=店铺编号)
 */
public class ProductAttributes {
	private String brand = "";

	private String warranty = "";

	private String finish = "";

	private String texture = "";

	private String shape = "";

	private String tags = "";

	private String notes = "";

	private String material = "";

	private String model = "";

	private String color = "";

	private String weight = "";

	private String description = "";

	private String size = "";

	private String origin = "";

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setWarranty(String warranty) {
		this.warranty = warranty;
	}

	public void setFinish(String finish) {
		this.finish = finish;
	}

	public void setTexture(String texture) {
		this.texture = texture;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * This is the only getter in the class; it returns "" until setSize is called.
	 */
	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}
}
