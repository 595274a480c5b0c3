/*
 * Shows a hotel's facilities as icons, at most eight, each looked up in HotelInfo.facMap by its
 * facility string.
 */
package com.renvivik.mobile.cityguide.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.activity.HotelInfo;

public class HotelFacAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	private String[] hotelFacs;

	public HotelFacAdapter(Context context, String[] hotelFacs) {
		this.hotelFacs = hotelFacs;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Caps the list at eight; for example, twelve facilities show only the first eight.
		return hotelFacs.length <= 8 ? hotelFacs.length : 8;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = this.inflater.inflate(R.layout.facility_item, null);
		ImageView imageFac = (ImageView) convertView.findViewById(R.id.imageFac);
		// Every facility string must be a key in HotelInfo.facMap, whose value is the drawable
		// resource id.
		imageFac.setImageResource(HotelInfo.facMap.get(hotelFacs[position]).intValue());
		return convertView;
	}

}
