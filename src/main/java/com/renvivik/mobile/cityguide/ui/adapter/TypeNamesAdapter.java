/*
 * Lists filter categories, each with a count and a checkbox, and toggles a filter when its row is
 * clicked. Subclasses supply the Handler that is told about theme selections. refreshListView sets
 * the entries and entity type, loads per-name counts through SQLiteCountHelper, and redraws; it
 * has to run before the list is shown, because getCount and getView read the fields it sets.
 * Checked state lives in TempContent filters keyed by entity type, so getView rebuilds each
 * checkbox from there and onItemClick writes back to it.
 */
package com.renvivik.mobile.cityguide.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.FilterInfoUtil;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.activity.help.SQLiteCountHelper;
import com.renvivik.mobile.cityguide.vo.SourceIndex;
import com.mobile.core.entity.FilterInfo;

import java.util.List;
import java.util.Map;

public abstract class TypeNamesAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	EntityType etype;
	private List<SourceIndex> indexs = null;

	public List<SourceIndex> getIndexs() {
		return indexs;
	}

	private LayoutInflater inflater = null;

	/**
	 * Keyed by entry name; a name with no key is shown with a count of 0.
	 */
	Map<Object, Object> countMap;

	public TypeNamesAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public List<SourceIndex> refreshListView(EntityType etype,
			List<SourceIndex> indexs) {
		this.indexs = indexs;
		this.etype = etype;
		countMap = SQLiteCountHelper.selectCount(etype);
		notifyDataSetChanged();
		return indexs;
	}

	@Override
	public int getCount() {
		return indexs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call, so convertView is not reused.
		View view = inflater.inflate(R.layout.type_item, null);

		final SourceIndex index = indexs.get(position);
		TextView itemName = (TextView) view.findViewById(R.id.itemName);
		// countMap.get gives null for an absent name, which the next check replaces with "(0)";
		// for example, "Museum" with count 4 shows "Museum(4)".
		itemName.setText(index.getName() + "(" + countMap.get(index.getName())
				+ ")");
		if (countMap.get(index.getName()) == null) {
			itemName.setText(index.getName() + "(0)");
		}

		CheckBox ckbItem = (CheckBox) view.findViewById(R.id.itemCkb);
		ckbItem.setChecked(false);
		FilterInfo fi = FilterInfoUtil.getInstance(index);
		if (TempContent.isContainsFilterInfo(etype, fi)) {
			ckbItem.setChecked(true);
		}
		// With the checkbox neither focusable nor clickable, taps reach the list row and so reach
		// onItemClick.
		ckbItem.setFocusable(false);
		ckbItem.setClickable(false);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View convertView,
			int position, long id) {
		CheckBox ckbItem = (CheckBox) convertView.findViewById(R.id.itemCkb);
		SourceIndex index = indexs.get(position);
		ckbItem.setChecked(!ckbItem.isChecked());
		FilterInfo fi = FilterInfoUtil.getInstance(index);
		// Removing first and re-adding only when checked keeps at most one copy of the filter.
		TempContent.removeFilterInfo(etype, fi);
		if (ckbItem.isChecked()) {

			TempContent.putFilterInfo(etype, fi);

			// Only a newly checked theme notifies the handler, with message 0; unchecking sends
			// nothing.
			if (etype == EntityType.THEME) {
				getSightListItemHandler().sendEmptyMessage(0);
			}
		}

	}

	/**
	 * Supplied by the subclass and called from onItemClick.
	 */
	public abstract Handler getSightListItemHandler();

}
