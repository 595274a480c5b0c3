package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.field.DatabaseField;

/**
 * How many comments of a place fall in each of the five grades.
 */
public class Rate {

	/**
	 * The key that Resource.rate refers to.
	 */
	@DatabaseField(id = true)
	private Integer id;

	/**
	 * Each field is the number of comments in that grade.
	 */
	@DatabaseField
	private int veryGood;

	@DatabaseField
	private int good;

	@DatabaseField
	private int general;

	@DatabaseField
	private int poor;

	@DatabaseField
	private int veryPoor;

	public Integer getId() {
		return id;
	}

	public int getVeryGood() {
		return veryGood;
	}

	public int getGood() {
		return good;
	}

	public int getGeneral() {
		return general;
	}

	public int getPoor() {
		return poor;
	}

	public int getVeryPoor() {
		return veryPoor;
	}

}
