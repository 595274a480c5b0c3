/*
 * Shows six city menu entries, each a label and an icon, on a yellow row background, using the
 * same row layout as the about menu. The entries are built once into the static data list when the
 * class first initializes, and each label starts with the current city's name from TempContent.
 * Five entries carry an EntityType under "type", and the last carries an activity class under
 * "otherType". getView reads only "info" and "title".
 */
package com.renvivik.mobile.cityguide.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.activity.AboutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainAdapter extends BaseAdapter {
	/**
	 * Built at class initialization, so TempContent.getCity() must return a city by then. Labels
	 * keep that city's name for as long as the class stays loaded.
	 */
	public static List<Map<String, Object>> data = getData();

	public int getCount() {
		return data.size();
	}

	/**
	 * Placeholders; the entry for a position is found only through data.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	LayoutInflater inflater = null;

	public MainAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mainlist_content, null);
		}
		convertView.setBackgroundResource(R.drawable.listbg_yellow);
		TextView tv = (TextView) convertView.findViewById(R.id.maininfo);
		tv.setText(data.get(position).get("info").toString());
		// "title" holds a drawable resource id boxed as an Integer; a missing key would fail at
		// the unboxing.
		int img = (Integer) data.get(position).get("title");
		ImageView ivTitle = (ImageView) convertView.findViewById(R.id.maintitle);
		ivTitle.setImageResource(img);
		return convertView;
	}

	static List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("info", TempContent.getCity().getName() + "景点");
		map.put("title", R.drawable.ico_attraction);
		map.put("type", EntityType.SIGHT);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("info", TempContent.getCity().getName() + "自助游玩路线");
		map.put("title", R.drawable.ico_tour);
		map.put("type", EntityType.LINE);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("info", TempContent.getCity().getName() + "餐馆");
		map.put("title", R.drawable.ico_restaurant);
		map.put("type", EntityType.MERCHANT);
		list.add(map);
 
		map = new HashMap<String, Object>();
		map.put("info", TempContent.getCity().getName() + "酒店");
		map.put("title", R.drawable.ico_hotel);
		map.put("type", EntityType.HOTEL);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("info", TempContent.getCity().getName() + "交互地图");
		map.put("title", R.drawable.ico_map);
		map.put("type", EntityType.MAP);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("info", TempContent.getCity().getName() + "概况");
		map.put("title", R.drawable.ico_about );
		map.put("otherType", AboutActivity.class);
		list.add(map);
		return list;
	}

}
