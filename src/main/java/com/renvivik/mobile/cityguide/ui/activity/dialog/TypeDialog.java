/*
 * Shows a list of entries for the EntityType a subclass returns from getType, and reports every
 * close to the Handler from getHandler as an empty message with what 0. onCreate asks the shared
 * offline data holder for the type's SourceIndex list and passes the result through a Handler, so
 * the ListView is filled on the thread that ran onCreate. OK only closes; Cancel and any key press
 * also remove the type's filter from TempContent before notifying.
 */
package com.renvivik.mobile.cityguide.ui.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.R;
import com.renvivik.mobile.cityguide.ui.adapter.TypeNamesAdapter;
import com.renvivik.mobile.cityguide.vo.SourceIndex;

import java.util.List;

public abstract class TypeDialog extends Dialog {

	public TypeDialog(Context context) {
		super(context);
	}

	IOfflineDaoHolder dataAction = Plugin.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.type_selecter);
		TextView infoTV = (TextView) this.findViewById(R.id.infoName);
		infoTV.setText(getType().getDesc());
		
		final TypeNamesAdapter listAdapter = new TypeNamesAdapter(getContext()) {
			@Override
			public Handler getSightListItemHandler() {
				return null;
			}
		};
		
		// Created without a Looper argument, so it binds to the thread running onCreate and the
		// list is updated there even if the data callback arrives on another thread.
		final Handler listHandler = new Handler(){ 
			public void handleMessage(Message msg) {
				ListView listView = (ListView) findViewById(R.id.type_list);
				// 注册事件处理
				listAdapter.refreshListView(getType(),(List<SourceIndex>) msg.obj);
				listView.setAdapter(listAdapter);
				listView.setOnItemClickListener(listAdapter);
			}
		};
		
		dataAction.getResourceByType(new IOfflineDaoHolder.IDataEvent<List<SourceIndex>>(){
			@Override
			public void onDataGetSucc(List<SourceIndex> result) {
				Message msg = new Message();
				msg.obj = result;
				listHandler.sendMessage(msg);
			}
		},getType());
		Button ok = (Button) this.findViewById(R.id.btnOK);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TypeDialog.this.dismiss();
				TypeDialog.this.getHandler().sendEmptyMessage(0);
			}
		});
		Button cancel = (Button) findViewById(R.id.buttonCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TypeDialog.this.dismiss();
				// Only Cancel clears the type's filter here; OK leaves it in place.
				TempContent.removeFilterInfo(TypeDialog.this.getType());
				TypeDialog.this.getHandler().sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Every key, not only Back, clears the filter and closes the dialog; returning true consumes
	 * the event. As with Cancel, the handler is then notified.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TempContent.removeFilterInfo(TypeDialog.this.getType());
		dismiss();
		getHandler().sendEmptyMessage(0);
		return true;
	}

	/**
	 * Called after every close path, so a null return would throw on sendEmptyMessage.
	 */
	public abstract Handler getHandler();

	public abstract EntityType getType();
}
