/*
 * Listens for connectivity-change broadcasts and relays the result as an empty message,
 * IS_CONNECTED (1) or IS_NOT_CONNECTED (0), to the constructor's Handler and to every Handler
 * added with registerHandler. register must be called before any broadcast arrives, and unregister
 * only after register.
 */
package com.mobile.core.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class NetstateReceiver extends BroadcastReceiver {

	public static final int IS_CONNECTED = 1;

	public static final int IS_NOT_CONNECTED = 0;

	private Handler mHandler;

	private Context myContext;

	/**
	 * The handler may be null; the context is the one used to register and unregister this
	 * receiver.
	 */
	public NetstateReceiver(Handler handler, Context context) {
		mHandler = handler;
		myContext = context;
	}

	private List<Handler> stateHandlers = new ArrayList<Handler>();

	public void registerHandler(Handler stateHandler) {
		stateHandlers.add(stateHandler);
	}

	public void unRegisterHandler(Handler stateHandler) {
		stateHandlers.remove(stateHandler);
	}

	// 接收到广播，会调用这个方法
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
			// Only an active network that reports itself available counts as connected; no active
			// network at all counts as disconnected.
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				if (mHandler != null)
					mHandler.sendEmptyMessage(NetstateReceiver.IS_CONNECTED);
				for (Handler handler : stateHandlers) {
					handler.sendEmptyMessage(NetstateReceiver.IS_CONNECTED);
				}
			} else {
				if (mHandler != null)
					mHandler.sendEmptyMessage(NetstateReceiver.IS_NOT_CONNECTED);
				for (Handler handler : stateHandlers) {
					handler.sendEmptyMessage(NetstateReceiver.IS_NOT_CONNECTED);
				}
			}
		}
	}

	public void register() {
		// 注册网络状态变化的广播
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		myContext.registerReceiver(this, filter);
	}

	// 取消注册这个广播
	public void unregister() {
		// The platform throws IllegalArgumentException if this receiver is not currently
		// registered on myContext.
		myContext.unregisterReceiver(this);
	}

}
