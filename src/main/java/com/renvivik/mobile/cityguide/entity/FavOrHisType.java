package com.renvivik.mobile.cityguide.entity;

/**
 * Favourites or history; the search key is the index column that marks such an entry.
 */
public enum FavOrHisType {
	FAV("saved"), HIS("viewed");

	private String searchkey;

	private FavOrHisType(String searchkey) {
		this.searchkey = searchkey;
	}

	public String getSearchkey() {
		return searchkey;
	}

}
