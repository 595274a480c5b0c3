/*
 * Runs a tab shell: a bottom bar with three tabs (home, search, favourites) and a ViewFlipper that
 * shows one child activity at a time. Other code changes the content through the static methods
 * showContentActivity, goListOrMap and back. These reach the live instance only through static
 * handlers, which stay null until initHandler has run after onCreate. showContentActivity packs an
 * Intent and its ActivityType into a message for directHandler. directHandler replaces the shown
 * child and tags its decor view with that type, and backHandler reads the tag to choose between
 * the exit dialog and going back to the home tab.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.map.common.impl.MapHelper;
import com.renvivik.mobile.cityguide.ui.entity.ActivityType;
import com.mobile.core.entity.StaticContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainFrame extends ActivityGroup {
	/**
	 * 主体内容工具栏事件 handler
	 */
	private static Handler directHandler = null;
	/**
	 * 返回事件 handler
	 */
	private static Handler backHandler = null;
	
	/**
	 * Marks the search tab as chosen without changing the content; goListOrMap sends to it before
	 * it opens the list or map page.
	 */
	public static Handler searchTabChosenHandler = null;

	/**
	 * Holds at most one view, because directHandler removes all views before it adds the new
	 * child.
	 */
	private ViewFlipper mContainer = null;

	public List<ActivityHolder> activityHolderList=new ArrayList<ActivityHolder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which initInfo calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initInfo();
	}

	/**
	 * 初始化
	 */
	private void initInfo() {
		setContentView(R.layout.main_frame);
		// The static methods below build every Intent from this context and start activities with
		// it.
		StaticContent.CONTEXT = this;
		// Queues the rest of the setup as a message on the main looper, so it runs after onCreate
		// returns.
		initHandler.sendEmptyMessage(0);
	}

	/**
	 * Sets up the tab listeners and the three static handlers, then opens the home tab; every
	 * static entry point depends on this having run.
	 */
	Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mContainer = (ViewFlipper) findViewById(R.id.main_frame_content);
			findSearchLayout().setOnClickListener(new SearchClickEvent());
			findFavLayout().setOnClickListener(new FavClickEvent());
			final MainClickEvent mainClickEvent = new MainClickEvent();
			findMainLayout().setOnClickListener(mainClickEvent);
			directHandler = new Handler() {
				@Override
				public void handleMessage(final Message msg) {
					// Each child is started under the same empty id, so clearing the manager first
					// destroys the previous child and makes the next one start fresh.
					MainFrame.this.getLocalActivityManager()
							.removeAllActivities();
					final ActivityHolder activityHolder = (ActivityHolder) msg.obj;
					final View view = getLocalActivityManager()
							.startActivity("", activityHolder.getIntent())
							.getDecorView();
					// backHandler reads this tag to know which page is showing.
					view.setTag(activityHolder.getActivityType());
					mContainer.removeAllViews();
					// 把启动的Activity装载到ViewFlipper对象中去
					mContainer.addView(view);
				}
			};

			// Built once here and shown again on each back press from the home page.
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					MainFrame.this).setTitle("退出提醒").setMessage("你确定要退出吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Ends the whole app process, not only this activity.
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});

			backHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ActivityType atype = (ActivityType) mContainer
							.getCurrentView().getTag();
					// For example, back on the favourites page calls the home tab's click handler,
					// and back on the home page opens the exit dialog.
					if (atype.equals(ActivityType.CityMain)) {
						alertDialog.show();
					} else {
						mainClickEvent.onClick(findMainLayout());
					}
				}
			};
			
			searchTabChosenHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					findSearchImage().setImageResource(R.drawable.tab_search_a);
					findMainImage().setImageResource(R.drawable.tab_home_n);
					findFavImage().setImageResource(R.drawable.tab_fav_n);
					
					findMainTV().setTextColor(Color.rgb(76, 76, 76));
					findSearchTV().setTextColor(Color.WHITE);
					findFavTV().setTextColor(Color.rgb(76, 76, 76));
				}
			};
			
			// Opens the home tab, which starts the CityMain child and highlights its tab.
			mainClickEvent.onClick(findMainLayout());
		}
	};

	/**
	 * 系统退出事件处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// 如果当前是主页面，弹出退出框，如果非主页面，则转为主页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here, so the default finish never happens; backHandler
			// decides what back means.
			back();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 展示内容页面
	 * @param activityType 页面类型
	 */
	public static void showContentActivity(ActivityType activityType) {
		// These two pages start as separate activities outside the flipper, so the tab bar does
		// not wrap them, and no extras are passed to them.
		if (activityType.equals(ActivityType.LineSelf)||activityType.equals(ActivityType.OsmLineSelf)) {
			Intent selIntent = new Intent(StaticContent.CONTEXT, activityType
					.getClazz());
			selIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			StaticContent.CONTEXT.startActivity(selIntent);
		} else {
			showContentActivity(activityType, null);
		}
	}

	/**
	 * 展示内容页面
	 * @param activityType 页面类型
	 */
	public static void showContentActivity(final ActivityType activityType,
			final Map<String, Object> extraMap) {
		final Message msg = new Message();
		
		final Intent intent = new Intent(StaticContent.CONTEXT, activityType
				.getClazz());
		// Each value must be non-null, because it is turned into a String with toString. The child
		// therefore reads every extra as a string; an Integer 5, for example, arrives as "5".
		if (extraMap != null) {
			// 将额外的Map添加到Intent里以传值
			for (String key : extraMap.keySet()) {
				intent.putExtra(key, extraMap.get(key).toString());
			}
		}
		msg.obj = new ActivityHolder() {
			public Intent getIntent() {
				return intent;
			}

			public ActivityType getActivityType() {
				return activityType;
			}
		};
		msg.what = ActivityType.getIndex(activityType);
		// Throws if called before initHandler has created directHandler.
		directHandler.sendMessage(msg);
	}
	
	/**
	 * 跳转到列表或地图
	 */
	public static void goListOrMap(){
		TempContent.isListNeedFresh=true;
		searchTabChosenHandler.sendEmptyMessage(0);
		//判断是列表还是地图
		if (TempContent.isMap && MapHelper.isBaiDu()) {
			MainFrame.showContentActivity(ActivityType.PoiSearchMapActivy);
		} else if(TempContent.isMap && !MapHelper.isBaiDu()){
			if (MapHelper.checkMapState(StaticContent.CONTEXT)) {
			}else{
				MainFrame.showContentActivity(ActivityType.OsmPoiSearchMapActivy);
			}
		}else{
			MainFrame.showContentActivity(ActivityType.SearchList);
		}
	}
	
	/**
	 * 返回事件
	 */
	public static void back() {
		// Goes through backHandler so the choice is made against the current flipper view on the
		// main thread.
		backHandler.sendEmptyMessage(0);
	}

	
	/**
	 * Switches to the home page and repaints the tab bar: the active tab gets the "_a" icon and
	 * white text, and the other two get "_n" icons and grey rgb(76,76,76) text.
	 */
	public class MainClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			showContentActivity(ActivityType.CityMain);
			
			findMainImage().setImageResource(R.drawable.tab_home_a);
			findSearchImage().setImageResource(R.drawable.tab_search_n);
			findFavImage().setImageResource(R.drawable.tab_fav_n);
			
			findMainTV().setTextColor(Color.WHITE);
			findSearchTV().setTextColor(Color.rgb(76, 76, 76));
			findFavTV().setTextColor(Color.rgb(76, 76, 76));
		}
	}

	/**
	 * The tab highlight is set by goListOrMap through searchTabChosenHandler, not here.
	 */
	public class SearchClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			goListOrMap();
		}
	}

	public class FavClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showContentActivity(ActivityType.FavAndHis);
			
			findFavImage().setImageResource(R.drawable.tab_fav_a);
			findMainImage().setImageResource(R.drawable.tab_home_n);
			findSearchImage().setImageResource(R.drawable.tab_search_n);
			
			findMainTV().setTextColor(Color.rgb(76, 76, 76));
			findSearchTV().setTextColor(Color.rgb(76, 76, 76));
			findFavTV().setTextColor(Color.WHITE);
		}
	}

	/**
	 * Carried in msg.obj so directHandler gets both the Intent to start and the type to tag the
	 * view with.
	 */
	public interface ActivityHolder {
		Intent getIntent();

		ActivityType getActivityType();

	}

	/**
	 * Each finder looks the view up again on every call; none of them caches the result.
	 */
	public LinearLayout findMainLayout() {
		return (LinearLayout) findViewById(R.id.mainLayout);
	}
	
	public LinearLayout findSearchLayout() {
		return (LinearLayout) findViewById(R.id.searchLayout);
	}
	
	public LinearLayout findFavLayout() {
		return (LinearLayout) findViewById(R.id.favLayout);
	}
	
	public TextView findMainTV(){
		return (TextView) findViewById(R.id.main);
	}
	
	public TextView findSearchTV(){
		return (TextView) findViewById(R.id.search);
	}
	
	public TextView findFavTV(){
		return (TextView) findViewById(R.id.fav);
	}
	
	public ImageView findMainImage(){
		return (ImageView) findViewById(R.id.imageMain);
	}
	
	public ImageView findSearchImage(){
		return (ImageView) findViewById(R.id.imageSearch);
	}
	
	public ImageView findFavImage(){
		return (ImageView) findViewById(R.id.imageFav);
	}
}
