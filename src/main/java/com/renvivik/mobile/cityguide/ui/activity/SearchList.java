/*
 * Shows a list of search results. An anonymous SearchTemple supplies this screen's context,
 * handler and layouts and caps results at 200. onCreate sets the layout and resets the search
 * layout. onStart rebuilds the list only while TempContent.isListNeedFresh is true, which
 * ResourceInfo clears on back so the old results stay. The search posts its result list to
 * listHandler, which builds the adapter and the row-click handling.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.UiHelper;
import com.renvivik.mobile.cityguide.ui.adapter.ResourceListViewAdapter;
import com.renvivik.mobile.cityguide.ui.holder.SearchTemple;
import com.renvivik.mobile.cityguide.vo.SourceIndex;

import java.util.List;

public class SearchList extends DefaultActivity {

	final IOfflineDaoHolder dataHolder = Plugin.getInstance();
	SearchTemple searchTemple = new SearchTemple() {

		@Override
		public Context getContext() {
			return SearchList.this;
		}

		@Override
		public Handler getContentHandler() {
			return listHandler;
		}

		@Override
		protected View getSearchLayout() {
			return SearchList.this.findViewById(R.id.search_layout);
		}

		@Override
		protected View getContentLayout() {
			return LayoutInflater.from(SearchList.this).inflate(
					R.layout.list4all, null);
		}

		@Override
		protected Long getResultSize() {
			return 200L;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultlist);
		searchTemple.resetLayout();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (TempContent.isListNeedFresh) {
			searchTemple.buildResourceListView();
		}
	}

	public ListView getResourceListView() {
		return (ListView) findViewById(R.id.data_list);
	}

	/**
	 * The adapter is given result.size() + 1 rows, so one extra row follows the results. The click
	 * listener reads the same list the adapter shows.
	 */
	final Handler listHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			final List<SourceIndex> result = (List<SourceIndex>) msg.obj;
			ListAdapter listAdapter = new ResourceListViewAdapter(
					SearchList.this, result, result.size() + 1);
			getResourceListView().setAdapter(listAdapter);
			getResourceListView().setOnItemClickListener(
					new SourceItemClickListener() {

						@Override
						public List<SourceIndex> getResult() {
							return result;
						}
					});
		}
	};

	/**
	 * Position equal to the result size is the extra trailing row and opens MoreCity; with 10
	 * results, position 10 goes there. Any other position stores that index in
	 * TempContent.sourceIndex before UiHelper.startInfo, because ResourceInfo reads it from there
	 * when it is constructed.
	 */
	public abstract class SourceItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int location,
				long id) {
			if (location == getResult().size()) {
				Intent intent = new Intent(SearchList.this, MoreCity.class);
				startActivity(intent);

			} else {
				SourceIndex current = getResult().get(location);
				TempContent.sourceIndex = current;
				UiHelper.startInfo();
			}
		}

		public abstract List<SourceIndex> getResult();

	}

}
