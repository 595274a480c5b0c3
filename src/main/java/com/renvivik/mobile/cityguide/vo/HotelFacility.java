package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.field.DatabaseField;

/**
 * Joins a hotel to one of its facilities.
 */
public class HotelFacility {

	/**
	 * The database assigns this key on insert.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField(foreign = true)
	private Hotel hotel;

	@DatabaseField(foreign = true)
	private Facility facility;

}
