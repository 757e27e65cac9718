/*
 * Holds a favourite item's fields, and allColoums lists column names for them in a fixed order.
 */
package com.pelritec.watsons.classes;

public class Favos {
	private String imgURl;
	private String active_deals;
	private String name;
	private String popularity;
	private String type;
	private String itemId;
	
	/**
	 * The first name is spelled "imgUrl", while the field is imgURl.
	 */
	private String allColoums[] = {"imgUrl", "active_deals", "itemId","name", "popularity", "type"};

	public String getActive_deals() {
		return active_deals;
	}

	public String getImgURl() {
		return imgURl;
	}

	public String getItemId() {
		return itemId;
	}

	public String getName() {
		return name;
	}

	public String getPopularity() {
		return popularity;
	}

	public String getType() {
		return type;
	}

	public void setActive_deals(String active_deals) {
		this.active_deals = active_deals;
	}

	public void setImgURl(String imgURl) {
		this.imgURl = imgURl;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}

	public void setType(String type) {
		this.type = type;
	}
}
