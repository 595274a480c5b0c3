/*
 * ORMLite-persisted hotel record that adds channel, price range, star rating and phone columns to
 * Resource, plus category and facility collections loaded from their own tables.
 */
package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

public class Hotel extends Resource {

	@DatabaseField
	private String channel;
	
	@DatabaseField
	private boolean fakePrice;

	@DatabaseField
	private float maxPrice;

	@DatabaseField
	private float minPrice;

	/**
	 * Integer rather than int, so a missing star rating can be stored as null.
	 */
	@DatabaseField
	private Integer star;
	
	@DatabaseField
	private String truephone;

	public String getTruephone() {
		return truephone;
	}

	public void setTruephone(String truephone) {
		this.truephone = truephone;
	}

	public boolean isFakePrice() {
		return fakePrice;
	}

	public void setFakePrice(boolean fakePrice) {
		this.fakePrice = fakePrice;
	}

	/**
	 * Filled by ORMLite from HotelCategory rows whose foreign field points to this hotel; it is
	 * not a column of the hotel table.
	 */
	@ForeignCollectionField
	private ForeignCollection<HotelCategory> categorys;

	public ForeignCollection<HotelCategory> getCategorys() {
		return categorys;
	}

	public void setCategorys(ForeignCollection<HotelCategory> categorys) {
		this.categorys = categorys;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Prices are stored as float but the getters widen them to double, so 0.1f reads back as
	 * 0.10000000149011612.
	 */
	public double getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(float maxPrice) {
		this.maxPrice = maxPrice;
	}

	public double getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(float minPrice) {
		this.minPrice = minPrice;
	}

	public Integer getStar() {
		return star;
	}

	public void setStar(Integer star) {
		this.star = star;
	}

	@ForeignCollectionField
	private ForeignCollection<HotelFacility> facilities;

	public ForeignCollection<HotelFacility> getFacilities() {
		return facilities;
	}

	public void setFacilities(ForeignCollection<HotelFacility> facilities) {
		this.facilities = facilities;
	}

}
