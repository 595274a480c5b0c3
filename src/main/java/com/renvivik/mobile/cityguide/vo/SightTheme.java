package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.field.DatabaseField;

/**
 * Joins a sight to one of its themes.
 */
public class SightTheme {

	/**
	 * The database assigns this key on insert.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField(foreign = true)
	private Sight sight;

	@DatabaseField(foreign = true)
	private Theme theme;

}
