/*
 * ORMLite-persisted sight that adds to Resource only a collection of themes, loaded by ORMLite
 * from SightTheme rows referencing it.
 */
package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.ForeignCollectionField;

public class Sight extends Resource {

	@ForeignCollectionField
	private ForeignCollection<SightTheme> themes;

	public ForeignCollection<SightTheme> getThemes() {
		return themes;
	}

	public void setThemes(ForeignCollection<SightTheme> themes) {
		this.themes = themes;
	}

}
