package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.field.DatabaseField;

/**
 * A straight segment of a tour line from point X to point Y, in the coordinates of both maps.
 */
public class Sideline {

	@DatabaseField(id = true)
	private Integer id;

	/**
	 * The g fields are for the China map and the plain ones for the osm map. X is one end of the
	 * segment, Y the other.
	 */
	@DatabaseField
	private double gLatX;

	@DatabaseField
	private double gLonX;

	@DatabaseField
	private double gLatY;

	@DatabaseField
	private double gLonY;

	@DatabaseField
	private double latX;

	@DatabaseField
	private double lonX;

	@DatabaseField
	private double latY;

	@DatabaseField
	private double lonY;

	/**
	 * Line reads its sidelines by this key.
	 */
	@DatabaseField(foreign = true)
	private Line line;

	public double getgLatX() {
		return gLatX;
	}

	public double getgLonX() {
		return gLonX;
	}

	public double getgLatY() {
		return gLatY;
	}

	public double getgLonY() {
		return gLonY;
	}

	public double getLatX() {
		return latX;
	}

	public double getLonX() {
		return lonX;
	}

	public double getLatY() {
		return latY;
	}

	public double getLonY() {
		return lonY;
	}

}
