/*
 * Lets the user choose the place used as a location filter, then closes. By default it lists the
 * entries of TempContent.getPointMap() and shows a check mark where an entry's value is true.
 * Choosing an entry clears the selected point and the location filter, and "当前位置" then builds a
 * filter from the current fix. Typing a keyword queries the offline DAO, whose results arrive
 * through listHandler and replace the list. Tapping one of those results stores it as selectPoint
 * and builds a lon/lat filter from it.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.adapter.FilterListViewAdapter;
import com.renvivik.mobile.cityguide.vo.SourceIndex;
import com.mobile.core.common.MyLocationListener;

import java.util.List;
import java.util.Map;

public class PlaceSelect extends Activity {
	final IOfflineDaoHolder dataAction = Plugin.getInstance();
	/**
	 * Created on the main thread, so the adapter swap runs there; msg.obj must be a
	 * List<SourceIndex>.
	 */
	final Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			final List<SourceIndex> result = (List<SourceIndex>) msg.obj;
			// results that come after the box was cleared leave the default list
			if (getKeyworldEt().getText().toString().trim().equals("")) {
				return;
			}
			ListAdapter listAdapter = new FilterListViewAdapter(
					PlaceSelect.this, result);
			getResourceListView().setAdapter(listAdapter);
			getResourceListView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int location, long id) {

							// The tapped position indexes straight into the same result list that
							// backs the adapter.
							TempContent.selectPoint = result.get(location);
							TempContent
									.buildLonLatFilter(TempContent.selectPoint);
							finish();
						}
					});
		}
	};

	/**
	 * A snapshot taken when the activity is built, so later changes to the point map are not seen.
	 * The adapter rows and the click handler both index this array, which keeps them in the same
	 * order.
	 */
	Object[] pointObj = TempContent.getPointMap().entrySet().toArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pointlist);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		final LinearLayout searchLayout = (LinearLayout) getSearchLayout();
		// The list layout is added into the search layout before any adapter is set, because
		// getResourceListView looks up data_list after this.
		searchLayout.addView(getContentLayout());
		setDefaultAdapter();
		buildeEditText();
	}

	/**
	 * 搜索框事件监听
	 */
	private void buildeEditText() {
		getKeyworldEt().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Text that is only whitespace counts as empty and brings back the default list.
				String key = s.toString().trim();
				if (key.equals("")) {
					setDefaultAdapter();
				} else {
					buildResourceListView(key);
				}

			}

		});
	}

	/**
	 * 按关键字查询列表
	 */
	public void buildResourceListView(final String key) {
			// Results go through listHandler instead of changing views here.
			dataAction.getResourceByKeyWorld(
					new IOfflineDaoHolder.IDataEvent<List<SourceIndex>>() {
						@Override
						public void onDataGetSucc(List<SourceIndex> result) {
							final Message msg = new Message();
							msg.obj = result;
							listHandler.sendMessage(msg);
						}
					}, key, 200L, false);
	}

	private void setDefaultAdapter() {
		getResourceListView().setAdapter(new DefaultAdapter());
		getResourceListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int position, long id) {
				// Entries other than the current location only clear the point and filter, so
				// choosing one of them leaves no location filter.
				TempContent.selectPoint = null;
				TempContent.earseLocationFilter();
				Map.Entry<String, Boolean> point = (Map.Entry<String, Boolean>) pointObj[position];
				if (point.getKey().equals("当前位置")) {
					// With no fix, the toast shows and the page stays open, but the filters above
					// are already cleared.
					if (MyLocationListener.getCurrent() == null) {
						Toast.makeText(PlaceSelect.this, R.string.nolocation,
								Toast.LENGTH_SHORT).show();
						return;
					}
					TempContent.buildLonLatFilter(
							MyLocationListener.getCurrent(), true);
				}
				finish();
			}
		});
	}

	/**
	 * getItem and getItemId are placeholders; the click handler reads pointObj directly by
	 * position.
	 */
	public class DefaultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pointObj.length;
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
			// A new row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(PlaceSelect.this).inflate(
					R.layout.placeitem, null);
			TextView pointName = (TextView) view.findViewById(R.id.pointName);
			Map.Entry<String, Boolean> point = (Map.Entry<String, Boolean>) pointObj[position];
			pointName.setText(point.getKey());
			ImageView ivDone = (ImageView) view.findViewById(R.id.ivDone);
			// INVISIBLE keeps the icon's space in the row; the icon is shown only for entries
			// whose value is true.
			ivDone.setVisibility(View.INVISIBLE);
			if (point.getValue()) {
				ivDone.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public EditText getKeyworldEt() {
		return (EditText) getSearchLayout().findViewById(R.id.etPoiKey);
	}

	protected View getSearchLayout() {
		return findViewById(R.id.point_layout);
	}

	protected View getContentLayout() {
		return LayoutInflater.from(this).inflate(R.layout.list4all,
				null);
	}

	/**
	 * @return 资源列表
	 */
	public ListView getResourceListView() {
		return (ListView) findViewById(R.id.data_list);
	}

}
