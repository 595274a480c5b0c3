/*
 * Lists four fixed menu entries, each a label and an icon, on a white row background. The entries
 * are built once into the static data list when the class loads. Each map holds "info" text and a
 * "title" drawable id. Every entry except the feedback one also holds an "otherType" activity
 * class, which getView never reads. getItem and getItemId return placeholders, so the entry for a
 * position is reachable only through data.
 */
package com.renvivik.mobile.cityguide.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.activity.AboutApp;
import com.renvivik.mobile.cityguide.ui.activity.FAQActivity;
import com.renvivik.mobile.cityguide.ui.activity.MoreCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainAboutAdapter extends BaseAdapter {
	public static List<Map<String, Object>> data = getData();

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	LayoutInflater inflater = null;

	public MainAboutAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are refilled in full, since every field below is set on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mainlist_content, null);
		}
		convertView.setBackgroundResource(R.drawable.listbg_white);
		TextView tv = (TextView) convertView.findViewById(R.id.maininfo);
		tv.setText(data.get(position).get("info").toString());
		// "title" holds a drawable resource id boxed as an Integer.
		int img = (Integer) data.get(position).get("title");
		ImageView ivTitle = (ImageView) convertView.findViewById(R.id.maintitle);
		ivTitle.setImageResource(img);
		return convertView;
	}

	static List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("info", "下载更多城市指南");
		map.put("title", R.drawable.ico_morecity);
		map.put("otherType", MoreCity.class);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("info", "使用反馈");
		map.put("title", R.drawable.ico_feedback);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("info", "关于驴评城市指南");
		map.put("title", R.drawable.ico_aboutus);
		map.put("otherType", AboutApp.class);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("info", "常见问题");
		map.put("title", R.drawable.ico_faq);
		map.put("otherType", FAQActivity.class);
		list.add(map);
		return list;
	}

}
