package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.field.DatabaseField;

/**
 * One titled overview text of a city; the content is HTML.
 */
public class Intro {

	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String title;

	@DatabaseField
	private String content;

	/**
	 * The foreign key that City's intros collection is read by.
	 */
	@DatabaseField(foreign = true)
	private City city;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

}
