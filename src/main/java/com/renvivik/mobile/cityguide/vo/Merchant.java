package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.field.DatabaseField;

/**
 * Restaurant; price is the average spend per person, reason the recommended dishes.
 */
public class Merchant extends Resource {

	/**
	 * Reads as null when the column is empty, and unboxing it then throws.
	 */
	@DatabaseField
	private Integer price;

	@DatabaseField
	private String reason;

	@DatabaseField
	private String truephone;

	public Integer getPrice() {
		return price;
	}

	public String getReason() {
		return reason;
	}

	public String getTruephone() {
		return truephone;
	}

}
