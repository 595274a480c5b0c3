package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.field.DatabaseField;

/**
 * Restaurant flavor; type is its name, the same as the name of its index entry.
 */
public class Flavor {

	/**
	 * An assigned key that comes with the data; it is not generated on insert.
	 */
	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String type;

}
