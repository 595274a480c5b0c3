package com.mobile.core.entity;

/**
 * A point in microdegrees (degrees times 1E6).
 */
public class MyGeoPoint {

	private Integer latitudeE6;

	private Integer longitudeE6;

	public MyGeoPoint(Integer latitudeE6, Integer longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public Integer getLatitudeE6() {
		return latitudeE6;
	}

	public Integer getLongitudeE6() {
		return longitudeE6;
	}
}
