/*
 * Chooses the map pin drawable for a point of interest. Subclasses supply the record for an index
 * and an Android context. Both drawable methods map the record's table name to an entity type and
 * pick a hotel, merchant, sight or line pin. Saved records get the same favorite pin from both
 * methods, while unsaved ones get a normal pin by default and an alternate pin when tapped.
 * refrshItem is empty here.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.baidu;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.ui.activity.R;
import com.renvivik.mobile.cityguide.ui.activity.map.common.ItemizedOverlayHolder;
import com.renvivik.mobile.cityguide.vo.SourceIndex;

public abstract class ItemizedOverlayAbstractImpl implements
		ItemizedOverlayHolder {
 
	public Drawable getDefaultDrawable(int index) {
		SourceIndex source = this.getSource(index);
		EntityType et = EntityType.get(source.getTableName());
		// A saved record shows the favorite pin whatever the tap state, so this branch is
		// identical to the one in getOnTapDrawable.
		if (source.isSaved()) {
			return et.equals(EntityType.HOTEL) ? getContext().getResources()
					.getDrawable(R.drawable.pin_hotel_fav) : et
					.equals(EntityType.MERCHANT) ? getContext().getResources()
					.getDrawable(R.drawable.pin_merchant_fav) : et
					.equals(EntityType.SIGHT) ? getContext().getResources()
					.getDrawable(R.drawable.pin_sight_fav) : getContext()
					.getResources().getDrawable(R.drawable.pin_line_fav);
		}
		// Any type other than hotel, merchant or sight falls through to the line pin.
		return et.equals(EntityType.HOTEL) ? getContext().getResources()
				.getDrawable(R.drawable.pin_hotel_n) : et
				.equals(EntityType.MERCHANT) ? getContext().getResources()
				.getDrawable(R.drawable.pin_merchant_n) : et
				.equals(EntityType.SIGHT) ? getContext().getResources()
				.getDrawable(R.drawable.pin_sight_n) : getContext()
				.getResources().getDrawable(R.drawable.pin_line_n);
	}
 
	public Drawable getOnTapDrawable(int index) {
		SourceIndex source = this.getSource(index);
		EntityType et = EntityType.get(source.getTableName());
		if (source.isSaved()) {
			return et.equals(EntityType.HOTEL) ? getContext().getResources()
					.getDrawable(R.drawable.pin_hotel_fav) : et
					.equals(EntityType.MERCHANT) ? getContext().getResources()
					.getDrawable(R.drawable.pin_merchant_fav) : et
					.equals(EntityType.SIGHT) ? getContext().getResources()
					.getDrawable(R.drawable.pin_sight_fav) : getContext()
					.getResources().getDrawable(R.drawable.pin_line_fav);
		}
		return et.equals(EntityType.HOTEL) ? getContext().getResources()
				.getDrawable(R.drawable.pin_hotel_a) : et
				.equals(EntityType.MERCHANT) ? getContext().getResources()
				.getDrawable(R.drawable.pin_merchant_a) : et
				.equals(EntityType.SIGHT) ? getContext().getResources()
				.getDrawable(R.drawable.pin_sight_a) : getContext()
				.getResources().getDrawable(R.drawable.pin_line_a);
	}

	public void refrshItem(int index) {

	}

	/**
	 * Each drawable lookup calls this once and passes the index through unchanged.
	 */
	public abstract SourceIndex getSource(int index);
	public abstract Context getContext();
}
