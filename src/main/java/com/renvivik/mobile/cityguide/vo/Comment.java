package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.field.DatabaseField;

/**
 * A visitor's comment on a hotel or a sight; wDate is the writing date as text, so it sorts as
 * written.
 */
public class Comment {

	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String title;

	@DatabaseField
	private String content;

	@DatabaseField
	private String wDate;

	@DatabaseField
	private float score;

	/**
	 * A comment links to a hotel or a sight. Only the id of the linked row is filled on read.
	 */
	@DatabaseField(foreign = true)
	private Hotel hotel;

	@DatabaseField(foreign = true)
	private Sight sight;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getwDate() {
		return wDate;
	}

	public float getScore() {
		return score;
	}

}
