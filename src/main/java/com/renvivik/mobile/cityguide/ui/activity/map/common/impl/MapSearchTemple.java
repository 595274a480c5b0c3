/*
 * Shows a single-POI bubble above the map's search layout and keeps it in step with a gallery of
 * sources. A Message sent to the handler from getItemHandler carries the source list in obj and
 * the chosen index in what. The first such message inflates the bubble, tags it with that source
 * and builds the gallery, and each message moves the gallery selection. When the gallery selection
 * changes, the position goes to itemTapHolder() and then mapViewRefresh() runs; subclasses supply
 * both. The itemLayout field is shared by the handler, removeItemLayout and getSelectPoiIndex.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.common.impl;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.UiHelper;
import com.renvivik.mobile.cityguide.ui.activity.R;
import com.renvivik.mobile.cityguide.ui.activity.map.common.ItemTapHolder;
import com.renvivik.mobile.cityguide.ui.adapter.MapGallery;
import com.renvivik.mobile.cityguide.ui.adapter.ResourceListViewAdapter;
import com.renvivik.mobile.cityguide.ui.holder.SearchTemple;
import com.renvivik.mobile.cityguide.vo.SourceIndex;

import java.util.List;

public abstract class MapSearchTemple extends SearchTemple {
	/**
	 * Null whenever no bubble is shown; while it is null, the next handled message inflates a
	 * fresh bubble.
	 */
	public LinearLayout itemLayout;

	// 移除图片气泡
	public void removeItemLayout() {
		this.getMapItemLayout().removeView(itemLayout);
		// Clearing the field makes the next message build a new bubble instead of reusing the
		// detached view.
		itemLayout = null;
	}

	// 获的点POI相对与集合对应的相应
	public Integer getSelectPoiIndex(List<SourceIndex> sources) {
		// Compares index ids against the source tagged on the bubble, which is the one from the
		// message that created it. Returns null when no bubble exists or no id matches.
		for (int i = 0; i < sources.size(); i++) {
			SourceIndex sourceIndex = sources.get(i);
			if (itemLayout != null) {
				SourceIndex mySourceIndex = (SourceIndex) itemLayout.getTag();
				if (sourceIndex.getIndexId().equals(mySourceIndex.getIndexId())) {
					return i;
				}
			}

		}
		return null;
	}

	// 单个信息响应处理句柄
	public Handler getItemHandler() {
		// Each call builds a separate handler with its own gallery reference.
		return new ItemHandler();
	}

	class ItemHandler extends Handler {
		/**
		 * Set once per handler. After that, the adapter keeps the list from the first message, and
		 * later lists only feed the unused vo.
		 */
		MapGallery mg = null;

		public void handleMessage(Message msg) {
			final List<SourceIndex> sources = (List<SourceIndex>) msg.obj;

			SourceIndex vo = sources.get(msg.what);

			if (itemLayout == null) {

				itemLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.map4swichpoint, null);
				RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

				getMapItemLayout().addView(itemLayout, relLayoutParams);
				itemLayout.setTag(vo);
				clearCountLayout();
			}

			if (mg == null) {

				mg = (MapGallery) itemLayout.findViewById(R.id.gallery4item);

				mg.setAdapter(new ResourceListViewAdapter(getContext(), sources, sources.size()));

				mg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Stores the clicked source in the static TempContent.sourceIndex before
						// UiHelper.startInfo() runs.
						TempContent.sourceIndex = sources.get(position);
						UiHelper.startInfo();

					}
				});

				mg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						itemTapHolder().tapItem(position);
						mapViewRefresh();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

			}

			// msg.what must be a valid position in the gallery's list.
			mg.setSelection(msg.what);
		}
	}

	public abstract ItemTapHolder itemTapHolder();

	public abstract void mapViewRefresh();

	private RelativeLayout getMapItemLayout() {
		return (RelativeLayout) getSearchLayout().findViewById(R.id.mapItemLayout);
	}

}
