package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * One row of the search index: a place (hotel, merchant, sight, line) or, with order 0, a type entry
 * (category, facility, flavor, theme). id is the id of the row in tableName; indexId is the key of
 * the index row itself. gLat/gLon are the coordinates for the China map, lat/lon those for the osm
 * map, both in degrees.
 */
public class SourceIndex {

	/**
	 * The key of the index row. id alone can repeat across tables, so a place is named by
	 * tableName together with id.
	 */
	@DatabaseField(id = true)
	private Integer indexId;

	@DatabaseField
	private Integer id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String eName;

	@DatabaseField
	private String tableName;

	/**
	 * 0 marks a type entry rather than a place.
	 */
	@DatabaseField
	private Integer order;

	@DatabaseField
	private double gLat;

	@DatabaseField
	private double gLon;

	@DatabaseField
	private double lat;

	@DatabaseField
	private double lon;

	@DatabaseField
	private float score;

	@DatabaseField
	private int commentCount;

	/**
	 * Comma-separated names of the categories, flavors or themes of the place.
	 */
	@DatabaseField
	private String typeNames;

	/**
	 * Comma-separated facility names of a hotel; null when it lists none.
	 */
	@DatabaseField
	private String facilities;

	@DatabaseField
	private Integer star;

	@DatabaseField
	private String currency;

	@DatabaseField
	private float minPrice;

	@DatabaseField
	private float maxPrice;

	@DatabaseField
	private float price;

	@DatabaseField
	private boolean fakePrice;

	@DatabaseField
	private String duration;

	/**
	 * saved, viewed and viewTime are the user's own state. The setters change only this object
	 * until it is written back.
	 */
	@DatabaseField
	private boolean saved;

	@DatabaseField
	private boolean viewed;

	@DatabaseField
	private Date viewTime;

	public Integer getIndexId() {
		return indexId;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTableName() {
		return tableName;
	}

	public Integer getOrder() {
		return order;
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

	public float getScore() {
		return score;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getTypeNames() {
		return typeNames;
	}

	public String getFacilities() {
		return facilities;
	}

	public Integer getStar() {
		return star;
	}

	public String getCurrency() {
		return currency;
	}

	public float getMinPrice() {
		return minPrice;
	}

	public float getPrice() {
		return price;
	}

	public boolean isFakePrice() {
		return fakePrice;
	}

	public String getDuration() {
		return duration;
	}

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public void setViewed(boolean viewed) {
		this.viewed = viewed;
	}

	public void setViewTime(Date viewTime) {
		this.viewTime = viewTime;
	}

}
