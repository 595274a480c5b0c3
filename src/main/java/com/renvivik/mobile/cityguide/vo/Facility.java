package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.field.DatabaseField;

/**
 * Hotel facility; type is its name, the same as the name of its index entry.
 */
public class Facility {

	/**
	 * An assigned key that comes with the data; it is not generated on insert.
	 */
	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String type;

}
