package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.List;

/**
 * Tour line: its spots in route order and the side lines drawn between them, both read with the
 * line.
 */
public class Line extends Resource {

	/**
	 * Eager and ordered by id, so the spots come in route order together with the line.
	 */
	@ForeignCollectionField(eager = true, orderColumnName = "id")
	private ForeignCollection<Spot> spots;

	@ForeignCollectionField(eager = true, orderColumnName = "id")
	private ForeignCollection<Sideline> sidelines;

	public List<Spot> getSpotList() {
		// Returns a fresh list on each call; changing it leaves the collection as it is.
		return new ArrayList<Spot>(spots);
	}

	public List<Sideline> getSideLineList() {
		return new ArrayList<Sideline>(sidelines);
	}

}
