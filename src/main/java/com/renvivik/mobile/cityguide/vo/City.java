/*
 * ORMLite mapping of a city row: its names, the counts of hotels, sights and lines, and its intro
 * texts as a foreign collection.
 */
package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

/**
 * The city of the database, with the numbers of its hotels, sights and lines and the overview
 * texts.
 */
public class City {

	/**
	 * The key comes from the stored data; it is not generated.
	 */
	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String eName;

	@DatabaseField
	private String countryName;

	@DatabaseField
	private Integer hotelCount;

	@DatabaseField
	private Integer sightCount;

	@DatabaseField
	private Integer lineCount;

	/**
	 * Not eager, so ORMLite reads this city's Intro rows when the collection is iterated, ordered
	 * by their id.
	 */
	@ForeignCollectionField(orderColumnName = "id")
	private ForeignCollection<Intro> intros;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String geteName() {
		return eName;
	}

	public String getCountryName() {
		return countryName;
	}

	public Integer getHotelCount() {
		return hotelCount;
	}

	public Integer getSightCount() {
		return sightCount;
	}

	public Integer getLineCount() {
		return lineCount;
	}

	public ForeignCollection<Intro> getIntros() {
		return intros;
	}

}
