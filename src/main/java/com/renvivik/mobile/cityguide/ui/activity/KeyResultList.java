/*
 * Shows search results for a keyword passed in the keyWorld extra. searchTemple is configured with
 * this activity's context and its listHandler, the search and content layouts, and a result size
 * of 200. Results arrive as a message in listHandler, which binds a FilterListViewAdapter and an
 * item click listener over the same list.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvivik.mobile.cityguide.entity.FilterInfoUtil;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.UiHelper;
import com.renvivik.mobile.cityguide.ui.adapter.FilterListViewAdapter;
import com.renvivik.mobile.cityguide.ui.holder.SearchTemple;
import com.renvivik.mobile.cityguide.vo.SourceIndex;
import com.mobile.core.entity.FilterInfo;

import java.util.List;

public class KeyResultList extends DefaultActivity {

	SearchTemple searchTemple = new SearchTemple() {

		@Override
		public Context getContext() {
			return KeyResultList.this;
		}

		@Override
		public Handler getContentHandler() {
			return KeyResultList.this.listHandler;
		}

		@Override
		protected View getSearchLayout() {
			return KeyResultList.this.findViewById(R.id.search_layout);
		}

		// Inflates a fresh list4all view on each call.
		@Override
		protected View getContentLayout() {
			return LayoutInflater.from(KeyResultList.this).inflate(
					R.layout.list4all, null);
		}

		@Override
		protected Long getResultSize() {
			return 200L;
		}

	};

	final Handler listHandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<SourceIndex> result = (List<SourceIndex>) msg.obj;
			ListAdapter adapter = new FilterListViewAdapter(
					KeyResultList.this, result);
			getResourceListView().setAdapter(adapter);
			getResourceListView().setOnItemClickListener(
					new SourceItemClickListener() {
						public List<SourceIndex> getResult() {
							return result;
						}
					});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.resultlist);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		searchTemple.resetLayout();

		// Expects the intent to carry a keyWorld extra; its string form is placed in the search
		// field.
		String keyWorld = getIntent().getExtras().get("keyWorld").toString();

		searchTemple.getKeyworldEt().setText(keyWorld);
	}

	public ListView getResourceListView() {
		return (ListView) findViewById(R.id.data_list);
	}

	public abstract class SourceItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int location,
				long arg3) {
			SourceIndex current = getResult().get(location);

			// Shared filters are reset before either branch runs.
			TempContent.initFilters();

			// Order 0 entries store a filter built from the item under TempContent's current type
			// and then call MainFrame.goListOrMap; other entries set TempContent.sourceIndex
			// before opening the detail screen.
			if (current.getOrder() == 0) {
				FilterInfo fi = FilterInfoUtil.getInstance(current);
				TempContent.putFilterInfoByCurrentType(fi);
				MainFrame.goListOrMap();
			} else {
				TempContent.sourceIndex = current;
				UiHelper.startInfo();
			}

		}

		public abstract List<SourceIndex> getResult();

	}
}
