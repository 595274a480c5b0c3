/*
 * Lists SourceIndex entries, one row each, showing the entry's name and an icon picked by its
 * table name. Every call inflates a fresh row, and item lookups return null or 0.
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
import com.renvivik.mobile.cityguide.vo.SourceIndex;

import java.util.List;

public class FilterListViewAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	private List<SourceIndex> indexs;

	public FilterListViewAdapter(Context context, List<SourceIndex> indexs) {
		this.inflater = LayoutInflater.from(context);
		this.indexs = indexs;
	}

	@Override
	public int getCount() {
		// A null list yields an empty list view.
		return indexs != null ? indexs.size() : 0;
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
		View view = inflater.inflate(R.layout.type_content, null);
		SourceIndex vo = indexs.get(position);
		String sourceType = vo.getTableName();
		ImageView imageType = (ImageView) view.findViewById(R.id.imageType);
		TextView typeName = (TextView) view
				.findViewById(R.id.typeName);
		typeName.setText(vo.getName());

		// Only hotel, merchant and sight get an icon; any other table name keeps the layout's
		// default image.
		if (sourceType.equals("hotel")) {
			imageType.setImageResource(R.drawable.ahead_hotel);
		} else if (sourceType.equals("merchant")) {
			imageType.setImageResource(R.drawable.ahead_merchant);
		} else if (sourceType.equals("sight")) {
			imageType.setImageResource(R.drawable.ahead_sight);
		}
		return view;
	}
}
