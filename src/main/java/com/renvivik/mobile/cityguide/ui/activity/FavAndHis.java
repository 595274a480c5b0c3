/*
 * Shows one of two resource lists, FAV or HIS, chosen with two tab buttons. The current choice
 * lives in filterType. Each tap and each onStart calls initData. initData builds filters with
 * FilterInfoUtil and asks the shared dao holder for up to 200 entries. When none come back it
 * swaps a placeholder into listLayout; otherwise it posts the list to listHandler, which puts
 * listContent back and binds the adapter and item clicks. Item taps write the static TempContent
 * state: either a filter or the chosen item before UiHelper.startInfo.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.FavOrHisType;
import com.renvivik.mobile.cityguide.entity.FilterInfoUtil;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.UiHelper;
import com.renvivik.mobile.cityguide.ui.adapter.ResourceListViewAdapter;
import com.renvivik.mobile.cityguide.vo.SourceIndex;
import com.mobile.core.entity.FilterInfo;

import java.util.List;
import java.util.Map;

public class FavAndHis extends DefaultActivity {

	Button btnFav;
	Button btnHis;
	ListView listContent;
	LinearLayout listLayout;
	/**
	 * Shared dao instance from Plugin; its queries hand back results through an IDataEvent
	 * callback rather than a return value.
	 */
	final IOfflineDaoHolder dataHolder = Plugin.getInstance();

	/**
	 * Starts on FAV; the click listener changes it before reloading, and the data callback reads
	 * it to pick the placeholder.
	 */
	private FavOrHisType filterType = FavOrHisType.FAV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favlist);
		// Resets the shared TempContent filters, price state and current type so the queries here
		// start from cleared shared state.
		TempContent.initFilters();
		TempContent.initAllPriceChosenState();
		TempContent.currentType = EntityType.ALL;
		initLayout();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads on every start, not only in onCreate, so the list is queried again each time the
		// screen becomes visible.
		initData(filterType);
	}

	public void initLayout() {
		btnFav = (Button) findViewById(R.id.ButtonFav);
		btnHis = (Button) findViewById(R.id.ButtonHis);
		listContent = (ListView) findViewById(R.id.listContent);
		listLayout = (LinearLayout) findViewById(R.id.listLayout);

		MyOnClickListener listener = new MyOnClickListener();
		btnFav.setOnClickListener(listener);
		btnHis.setOnClickListener(listener);

	}

	public void initData(final FavOrHisType favOrHisType) {

		Map<EntityType, Map<String, FilterInfo>> filters = FilterInfoUtil
				.getViewedOrSavedFilters(favOrHisType, EntityType.ALL);

		dataHolder.getResourceByFilter(
				new IOfflineDaoHolder.IDataEvent<List<SourceIndex>>() {

					@Override
					public void onDataGetSucc(List<SourceIndex> result) {
						TempContent.initFilters();

						// An empty result shows the placeholder for the filterType field, not the
						// favOrHisType argument; the two match because every caller here passes
						// the field.
						if (result.size() == 0) {
							listLayout.removeAllViews();
							listLayout
									.addView(
											getDefaultLayout(filterType),
											new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.FILL_PARENT,
													LinearLayout.LayoutParams.FILL_PARENT));
						} else {
							// Non-empty results go through listHandler, a Handler created while
							// the activity is constructed and so tied to the main looper, where
							// the adapter is set.
							Message msg = new Message();
							msg.obj = result;
							listHandler.sendMessage(msg);
						}
					}

				},
				EntityType.ALL,
				200L,
				filters, "viewTime");
	}

	Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<SourceIndex> result = (List<SourceIndex>) msg.obj;

			// listContent is removed and added again because an earlier empty result may have
			// replaced it with the placeholder.
			listLayout.removeAllViews();
			listLayout.addView(listContent, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

			// A null list gives the adapter a size of 0.
			int length = 0;
			if (result != null)
				length = result.size();

			ResourceListViewAdapter adapter = new ResourceListViewAdapter(
					FavAndHis.this, result, length);
			listContent.setAdapter(adapter);

			// The listener reads this same list, so click positions match the rows the adapter
			// shows.
			listContent.setOnItemClickListener(new SourceItemClickListener() {
				@Override
				public List<SourceIndex> getResult() {
					return result;
				}
			});
		}

	};

	/**
	 * Inflates the placeholder for FAV or HIS; any other type returns null.
	 */
	public View getDefaultLayout(FavOrHisType filterType) {
		View v = null;
		if (filterType.equals(FavOrHisType.FAV)) {
			v = LayoutInflater.from(this).inflate(R.layout.default_fav, null);
		} else if (filterType.equals(FavOrHisType.HIS)) {
			v = LayoutInflater.from(this).inflate(R.layout.default_his, null);
		}
		return v;
	}

	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == btnFav) {
				// filterType is set before initData so the callback picks the placeholder for the
				// new tab; the backgrounds are swapped so only the tapped button uses its _p
				// drawable.
				filterType = FavOrHisType.FAV;
				initData(filterType);
				btnFav.setBackgroundResource(R.drawable.btn_tableft_p);
				btnHis.setBackgroundResource(R.drawable.btn_tabright_n);
			} else if (v == btnHis) {
				filterType = FavOrHisType.HIS;
				initData(filterType);
				btnHis.setBackgroundResource(R.drawable.btn_tabright_p);
				btnFav.setBackgroundResource(R.drawable.btn_tableft_n);
			}
		}

	}

	public abstract class SourceItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int location,
				long arg3) {
			SourceIndex current = getResult().get(location);

			// Entries with order 0 only store a filter built from the item under type ALL and open
			// nothing; any other order opens the detail screen.
			if (current.getOrder() == 0) {
				TempContent.currentType = EntityType.ALL;
				FilterInfo fi = FilterInfoUtil.getInstance(current);
				TempContent.putFilterInfo(EntityType.ALL, fi);
			} else {
				directItem(current);
			}
		}

		public abstract List<SourceIndex> getResult();

	}

	public void directItem(SourceIndex current) {
		// The chosen item is passed on only through the static TempContent.sourceIndex, so it has
		// to be set before startInfo.
		TempContent.sourceIndex = current;
		UiHelper.startInfo(this);
	}

}
