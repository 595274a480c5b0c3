/*
 * Shows a compass and the distance in km from the current location to the place in
 * TempContent.sourceIndex, with controls for that place's info, map and route line.
 * locationHandler is registered with MyLocationListener in onCreate and unregistered in onDestroy,
 * along with the compass's sensor listener. Each location message recomputes the distance and
 * rebinds the route button to the new point. The item, the map button and the back key each open
 * another screen and then finish this one.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.CompassView;
import com.renvivik.mobile.cityguide.ui.UiHelper;
import com.renvivik.mobile.cityguide.ui.activity.map.baidu.PoiPointMapActivy;
import com.renvivik.mobile.cityguide.ui.adapter.ItemHolder;
import com.renvivik.mobile.cityguide.ui.adapter.MapLineListener;
import com.renvivik.mobile.cityguide.vo.SourceIndex;
import com.mobile.core.common.MyLocationListener;
import com.mobile.core.entity.MyGeoPoint;
import com.mobile.core.entity.StaticContent;

import java.text.DecimalFormat;

public class Compass extends Activity {
	private CompassView compassView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.followme);
		initItem();

		LinearLayout layout = (LinearLayout) this.findViewById(R.id.compassView);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// Integer division comes first: a height of 800 gives 800/9 = 88, then 88*5 = 440.
		int compassHeight = display.getHeight()/9*5;
		compassView = new CompassView(this, screenWidth, compassHeight);
		layout.addView(compassView, screenWidth, compassHeight);

		initMapBtn();

		initTakeLineIv();
		
		MyLocationListener.getInstance().registerHandler(locationHandler);
		
		((TextView)findViewById(R.id.txtPoiName4Takeme)).setText(TempContent.sourceIndex.getName());
	}
	
	private void initItem(){
		View layout = findViewById(R.id.item);
		new ItemHolder(){
			
			@Override
			public View getView() {
				return layout;
			}
			
			@Override
			public SourceIndex getSourceIndex() {
				return TempContent.sourceIndex;
			}
		};
		
		layout.setOnClickListener(new View.OnClickListener(){

			
			public void onClick(View v) {
				UiHelper.startInfo();
				
				Compass.this.finish();
			}
			
		});

	}
	
	private void initTakeLineIv() {
		// The route button is first bound with no point. The last known location is then posted to
		// locationHandler, so the distance and binding update from it.
		initTakeLineIv(null);
		
		Message msg = new Message();
		msg.obj = MyLocationListener.getCurrent();
		locationHandler.sendMessage(msg);
	}
	
	private void initTakeLineIv(MyGeoPoint myGeoPoint) {
		MapLineListener mapLineListener = new MapLineListener(myGeoPoint) {
			public Context getContext() {
				return Compass.this;
			}
		};
		
		getTakeMeLine().setOnClickListener(mapLineListener);
	}

	final Handler locationHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			MyGeoPoint geo = (MyGeoPoint) msg.obj;
			
			// E6 values divided by 1E6 give degrees, e.g. 39904200 becomes 39.9042. The result is
			// divided by 1000 below for km.
			double range = UiHelper.gps2m(geo.getLatitudeE6().intValue()/1E6,geo.getLongitudeE6().intValue()/1E6, 
					TempContent.sourceIndex.getgLat(), TempContent.sourceIndex.getgLon());
			
			// "#.0" keeps one decimal and no forced integer digit, so 1234 m shows "1.2" and 500 m
			// shows ".5".
			DecimalFormat df = new DecimalFormat("#.0");
			
			rangeTv().setText(df.format(range/1000));
			
			initRangeKm();
			
			// Each update replaces the route button's listener with one built on the new point.
			initTakeLineIv(geo);
		}
		
	};
	

	private void initMapBtn() {
		getMapBtn().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(StaticContent.CONTEXT,
						PoiPointMapActivy.class);
				StaticContent.CONTEXT.startActivity(intent);
				
				Compass.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the info screen and finishes this one, yet the event still goes to super and
		// its result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UiHelper.startInfo();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private Button getMapBtn() {
		return (Button) findViewById(R.id.btnMap);
	}

	private ImageView getTakeMeLine() {
		return (ImageView) this.findViewById(R.id.ivTakeMeLine);
	}

	private TextView rangeTv(){
		return (TextView) findViewById(R.id.rangeTxt);
	}
	
	private void initRangeKm(){
		(((TextView)findViewById(R.id.txtKm))).setText("km");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		compassView.removeSensorListener();
		MyLocationListener.getInstance().unRegisterHandler(locationHandler);
	}

}
