package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.field.DatabaseField;

/**
 * Columns shared by the place tables (hotel, merchant, sight, line); order is the rank of the place.
 */
public class Resource {

	/**
	 * An assigned key that comes with the data; it is not generated on insert.
	 */
	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String address;

	@DatabaseField
	private String telephone;

	@DatabaseField
	private String website;

	/**
	 * An Integer, so a place without a rank reads as null.
	 */
	@DatabaseField
	private Integer order;

	@DatabaseField
	private String intro;

	/**
	 * Only the id is filled; the rate itself is read by id.
	 */
	@DatabaseField(foreign = true)
	private Rate rate;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getWebsite() {
		return website;
	}

	public Integer getOrder() {
		return order;
	}

	public String getIntro() {
		return intro;
	}

	public Rate getRate() {
		return rate;
	}

}
