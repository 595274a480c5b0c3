/*
 * Picks the map pin drawable for the source at an index, based on its entity type and saved flag.
 * Both getters get the source through the subclass's getSource and load resources through its
 * getContext. Types other than merchant, sight and hotel get the line pin. Saved sources use the
 * same favourite pin whether tapped or not, while unsaved ones switch from the normal to the
 * active variant on tap.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.osm;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.ui.activity.R;
import com.renvivik.mobile.cityguide.ui.activity.map.common.ItemizedOverlayHolder;
import com.renvivik.mobile.cityguide.vo.SourceIndex;

public abstract class ItemizedOverlayAbstractOsmImpl implements ItemizedOverlayHolder {
	public abstract SourceIndex getSource(int index);

	public abstract Context getContext();

	public Drawable getDefaultDrawable(int index) {
		Drawable ret;
		SourceIndex sidx = this.getSource(index);
		EntityType et = EntityType.get(sidx.getTableName());
		// Saved sources take the favourite pin of their type.
		if (sidx.isSaved()) {

			switch (et) {
			case MERCHANT:
				ret = getContext().getResources().getDrawable(R.drawable.pin_merchant_fav);
				break;
			case SIGHT:
				ret = getContext().getResources().getDrawable(R.drawable.pin_sight_fav);
				break;
			case HOTEL:
				ret = getContext().getResources().getDrawable(R.drawable.pin_hotel_fav);
				break;
			default:
				ret = getContext().getResources().getDrawable(R.drawable.pin_line_fav);

			}
		} else {

			switch (et) {
			case MERCHANT:
				ret = getContext().getResources().getDrawable(R.drawable.pin_merchant_n);
				break;
			case SIGHT:
				ret = getContext().getResources().getDrawable(R.drawable.pin_sight_n);
				break;
			case HOTEL:
				ret = getContext().getResources().getDrawable(R.drawable.pin_hotel_n);
				break;
			default:
				ret = getContext().getResources().getDrawable(R.drawable.pin_line_n);

			}
		}

		((BitmapDrawable) ret).setTargetDensity(DisplayMetrics.DENSITY_DEFAULT);
		// Before this return, the target density is set to DENSITY_DEFAULT (160), so the pin is
		// sized for that density and not the device's. The cast there needs every pin resource to
		// be a bitmap.
		return ret;

	}

	public Drawable getOnTapDrawable(int index) {
		Drawable ret;
		SourceIndex sidx = this.getSource(index);
		EntityType et = EntityType.get(sidx.getTableName());
		// Unlike the untapped case, only unsaved sources change look here: they get the active
		// variant.
		if (sidx.isSaved()) {

			switch (et) {
			case MERCHANT:
				ret = getContext().getResources().getDrawable(R.drawable.pin_merchant_fav);
				break;
			case SIGHT:
				ret = getContext().getResources().getDrawable(R.drawable.pin_sight_fav);
				break;
			case HOTEL:
				ret = getContext().getResources().getDrawable(R.drawable.pin_hotel_fav);
				break;
			default:
				ret = getContext().getResources().getDrawable(R.drawable.pin_line_fav);

			}
		} else {
			switch (et) {
			case MERCHANT:
				ret = getContext().getResources().getDrawable(R.drawable.pin_merchant_a);
				break;
			case SIGHT:
				ret = getContext().getResources().getDrawable(R.drawable.pin_sight_a);
				break;
			case HOTEL:
				ret = getContext().getResources().getDrawable(R.drawable.pin_hotel_a);
				break;
			default:
				ret = getContext().getResources().getDrawable(R.drawable.pin_line_a);

			}

		}

		((BitmapDrawable) ret).setTargetDensity(DisplayMetrics.DENSITY_DEFAULT);
		return ret;
	}

	/**
	 * An empty default, so implementers need not override it.
	 */
	public void refrshItem(int index) {

	}

}
