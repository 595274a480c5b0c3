/*
 * Lists a hotel's facilities from the "HotelFacility" string array in the launching intent. Each
 * row shows the facility text, plus an icon when HotelInfo.facMap has that exact text as a key.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/** 
 *  
 * 酒店设施信息
 *  
 */  	
public class DetailFaclitity extends Activity {  
	/** Called when the activity is first created. */  
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.detail_facility);  
		Intent intent = getIntent();
		String[] hotelfac = intent.getExtras().getStringArray("HotelFacility");
		DetailFacAdapter adapter = new DetailFacAdapter(this,hotelfac);
		findFacList().setAdapter(adapter);
	}

	public ListView findFacList(){
		return (ListView)findViewById(R.id.lvFac);
	}
	
	/**
	 * One row per array entry; getItem and getItemId return placeholders, so rows are known only
	 * by position.
	 */
	public class DetailFacAdapter extends BaseAdapter {
		LayoutInflater inflater = null;

		public DetailFacAdapter(Context context, String[] hotelfac) {
			this.hotelFacs = hotelfac;
			inflater = LayoutInflater.from(context);
		}

		private String[] hotelFacs;

		public int getCount() {
			return hotelFacs.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused.
			View view = inflater.inflate(R.layout.detail_fac_item, null);
			ImageView imageFac = (ImageView) view.findViewById(R.id.imageIcon);
			TextView tvFac = (TextView) view.findViewById(R.id.tvFac);
			// If a facility has no entry in facMap, the row keeps the layout's default image.
			Integer imgId = HotelInfo.facMap.get(hotelFacs[position]);
			if (imgId != null)
				imageFac.setImageResource(imgId);

			tvFac.setText(hotelFacs[position]);
			return view;
		}

	}
}
