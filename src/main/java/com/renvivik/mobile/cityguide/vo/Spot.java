package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.field.DatabaseField;

/**
 * A stop of a tour line. Status 0 is a numbered stop; truePosition is that number, given while the
 * line is shown and not stored.
 */
public class Spot {

	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String intro;

	@DatabaseField
	private double gLat;

	@DatabaseField
	private double gLon;

	@DatabaseField
	private double lat;

	@DatabaseField
	private double lon;

	/**
	 * 0 marks a numbered stop; any other value is a stop without a number.
	 */
	@DatabaseField
	private int status;

	/**
	 * Line reads its spots by this key.
	 */
	@DatabaseField(foreign = true)
	private Line line;

	/**
	 * Not a database field, so it is 0 after every read until set.
	 */
	private int truePosition;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public double getgLat() {
		return gLat;
	}

	public double getgLon() {
		return gLon;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public int getStatus() {
		return status;
	}

	public int getTruePosition() {
		return truePosition;
	}

	public void setTruePosition(int truePosition) {
		this.truePosition = truePosition;
	}

}
