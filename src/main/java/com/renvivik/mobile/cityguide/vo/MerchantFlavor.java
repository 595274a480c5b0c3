package com.renvivik.mobile.cityguide.vo;

import com.j256.ormlite.field.DatabaseField;

/**
 * Joins a merchant to one of its flavors.
 */
public class MerchantFlavor {

	/**
	 * The database assigns this key on insert.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField(foreign = true)
	private Merchant merchant;

	/**
	 * Holds one flavor per row.
	 */
	@DatabaseField(foreign = true)
	private Flavor flavors;

}
