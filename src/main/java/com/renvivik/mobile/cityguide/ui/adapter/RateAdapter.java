/*
 * Shows one row per rating level with its title, its count and a bar filled in proportion to a
 * shared total. Each map in rateList must hold "ratetitle" and an Integer "ratecount".
 */
package com.renvivik.mobile.cityguide.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.sh.R;

import java.util.List;
import java.util.Map;

public class RateAdapter extends BaseAdapter {
	LayoutInflater inFlater = null;
	List<Map<String, Object>> rateList;
	private int total;

	public RateAdapter(Context context, List<Map<String, Object>> rateList,
			int total) {
		this.rateList = rateList;
		this.total = total;
		inFlater = LayoutInflater.from(context);
	}

	public int getCount() {
		return rateList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int location, View view, ViewGroup parent) {
		if (view == null) {
			// Rows are recycled, and every field is rewritten below.
			view = inFlater.inflate(R.layout.rateinfo, null);
		}
		ProgressBar rateBar = (ProgressBar) view.findViewById(R.id.rateBar);
		TextView ratetitle = (TextView) view.findViewById(R.id.ratetitle);
		ratetitle.setText(rateList.get(location).get("ratetitle").toString());
		TextView ratecount = (TextView) view.findViewById(R.id.ratecount);
		ratecount.setText(rateList.get(location).get("ratecount").toString());
		int count = (Integer) rateList.get(location).get("ratecount");
		// Integer percent, rounded down: a count of 7 with a total of 20 gives 35. A total of 0
		// makes the division throw ArithmeticException.
		rateBar.setProgress(count * 100 / total);
		return view;
	}
}
