/*
 * Shows search results as markers on a Baidu map and keeps the search panel in step with the map.
 * searchTemple connects the shared search logic to this activity's views, to mapHandler and to the
 * current itemTapHolder. Each result list that reaches mapHandler replaces every overlay with one
 * marker per result. The first non-empty list also centres and zooms the map and registers
 * mapViewListener. From then on, each later pan sends the new centre to searchTemple's location
 * handler, and the visible span goes into TempContent.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.baidu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.R;
import com.renvivik.mobile.cityguide.ui.activity.map.common.ItemTapHolder;
import com.renvivik.mobile.cityguide.ui.activity.map.common.ItemizedOverlayHolder;
import com.renvivik.mobile.cityguide.ui.activity.map.common.impl.MapSearchTemple;
import com.renvivik.mobile.cityguide.vo.SourceIndex;
import com.mobile.core.entity.MyGeoPoint;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchMapActivy extends MyMapActivity {
	/**
	 * Assigned in onCreate after setContentView, and dereferenced by both mapHandler and the move
	 * listener.
	 */
	MapView myMapView = null;

	/**
	 * The field initializer runs before onCreate, so the methods that call findViewById only work
	 * once setContentView has run.
	 */
	MapSearchTemple searchTemple = new MapSearchTemple() {
		private View contentLayout = null;

		@Override
		protected View getSearchLayout() {
			return findViewById(R.id.search_layout);
		}

		@Override
		public Context getContext() {
			return PoiSearchMapActivy.this;
		}

		@Override
		protected View getContentLayout() {
			// Inflated lazily and cached, so every call returns the same view instance.
			if (contentLayout == null)
				contentLayout = LayoutInflater.from(PoiSearchMapActivy.this)
						.inflate(R.layout.baidumap4list, null);
			return contentLayout;
		}

		@Override
		public Handler getContentHandler() {
			return PoiSearchMapActivy.this.mapHandler;
		}

		// 上限
		@Override
		protected Long getResultSize() {
			// Caps each search at 20 results.
			return 20L;
		}

		@Override
		public ItemTapHolder itemTapHolder() {
			// Reads the activity field at call time: it is null until the first non-empty result
			// list and is replaced by each later list.
			return PoiSearchMapActivy.this.itemTapHolder;
		}

		@Override
		public void mapViewRefresh() {
			// Only turns off the built-in zoom controls; mapHandler calls it before and after
			// rebuilding the overlays.
			PoiSearchMapActivy.this.myMapView.setBuiltInZoomControls(false);

		}
	};
	/**
	 * Becomes true on the first non-empty result list, so centring, zooming and listener
	 * registration happen once per activity instance.
	 */
	boolean isInit = false;
	ItemTapHolder itemTapHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before resetLayout and the findViewById lookups, because the
		// search layout and bmapsView come from it.
		setContentView(R.layout.resultlist);
		searchTemple.resetLayout();
		setKey();
		myMapView = (MapView) findViewById(R.id.bmapsView);
		searchTemple.buildResourceListView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The list is rebuilt on every start while the shared flag is set; nothing here clears the
		// flag.
		if (TempContent.isListNeedFresh){
			searchTemple.buildResourceListView();
		}
	
	}
	GeoPoint geo=null;
	/**
	 * Only ever goes from 0 to 1, so after the first event every move-finish is handled.
	 */
	int moveFinishCount=0;
	MKMapViewListener mapViewListener= new MKMapViewListener(){

		@Override
		public void onMapMoveFinish() {
			//忽略第一次
			if (moveFinishCount==0){
				moveFinishCount++;
				return;
			}
			// After a 200 ms delay, sends the map centre in microdegrees with what = 1 and stores
			// the current spans in TempContent.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					geo = myMapView.getMapCenter();
					Message msg = new Message();
					msg.what = 1;
					MyGeoPoint point = new MyGeoPoint(geo.getLatitudeE6(),geo.getLongitudeE6());
					msg.obj = point;
					TempContent.latSpan=myMapView.getLatitudeSpan();
					 TempContent.longSpan=myMapView.getLongitudeSpan();
					searchTemple.getMylocationHander().sendMessage(msg);
				}
			}, 200);
		}};
	/**
	 * msg.obj must be a List of SourceIndex; the cast is unchecked, so any other type fails when
	 * the list is used.
	 */
	final Handler mapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final List<SourceIndex> sources = (List<SourceIndex>) msg.obj;
			List<Overlay> overlays = null;
			// If getOverlays throws, overlays stays null and the whole message is dropped.
			try {
				overlays = myMapView.getOverlays();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (overlays != null) {
				overlays.clear();
				searchTemple.mapViewRefresh();
				// An empty list leaves the map cleared with no markers and isInit unchanged.
				if (sources.size() != 0) {
					Integer selectIndex = searchTemple
							.getSelectPoiIndex(sources);
					// With no selected result the item layout is removed; with one, the count
					// layout is cleared instead.
					if (selectIndex == null) {
						searchTemple.removeItemLayout();
					}
					if (selectIndex != null) {
						searchTemple.clearCountLayout();
					}
					GeoPoint[] pois = new GeoPoint[sources.size()];
					// Sums are kept in long because 20 longitudes near 116000000 add up to
					// 2320000000, which is past the int maximum of 2147483647.
					long centerLat=0;
					long centerLon=0;
					for (int i = 0; i < pois.length; i++) {
						SourceIndex sourceIndex = sources.get(i);
						// Degrees are turned into microdegrees in float arithmetic, so the last
						// digits may be rounded before the int cast truncates.
						int latitudeE6 = (int) (sourceIndex
								.getgLat() * 1E6f);
						int longitudeE6 = (int) (sourceIndex
								.getgLon() * 1E6f);
						pois[i] = new GeoPoint(latitudeE6, longitudeE6);
						centerLat+=latitudeE6;
						centerLon+=longitudeE6;
					}
					// Integer division truncates, so the centre is the mean of the points rounded
					// toward zero.
					centerLat/=pois.length;
					centerLon/=pois.length;
					GeoPoint center=new GeoPoint((int) centerLat,(int)centerLon);
					if (!isInit){
						isInit=true;
						myMapView.getController().setCenter(center);
						// zoomToSpan sorts the array it is given, so it gets a copy and pois keeps
						// the order of sources for the markers below.
						zoomToSpan(myMapView, pois.clone());
						regMapViewListener( myMapView,mapViewListener);
					}
					
					if (myMapView != null) {
						// refrshItem sends the item index as what and the whole source list as obj
						// to the search item handler.
						ItemizedOverlayHolder overlayHolder = new ItemizedOverlayAbstractImpl() {

							@Override
							public void refrshItem(int index) {
								Message msg = new Message();
								msg.obj = sources;
								msg.what = index;
								searchTemple.getItemHandler().sendMessage(msg);
							}

							@Override
							public SourceIndex getSource(int index) {
								return sources.get(index);
							}

							@Override
							public Context getContext() {
								return PoiSearchMapActivy.this;
							}
						};
						// Items are added in source order, so overlay item i, pois[i] and
						// sources.get(i) all refer to the same result.
						List<OverlayItem> myOverlayItems = new ArrayList<OverlayItem>();
						for (int i = 0; i < pois.length; i++) {
							OverlayItem overlayItem = new OverlayItem(pois[i],
									"", "");
							overlayItem.setMarker(overlayHolder
									.getDefaultDrawable(i));
							// The selected result starts with its tapped marker, and every other
							// result gets its default marker.
							if (selectIndex != null && i == selectIndex) {
								overlayItem.setMarker(overlayHolder
										.getOnTapDrawable(i));
							}
							myOverlayItems.add(overlayItem);
						}

						// A tap sets every marker back to default and then highlights the tapped
						// index, which must be below the item count.
						itemTapHolder = new ItemTapHolder() {

							@Override
							public void tapItem(int index) {
								for (int j = 0; j < myOverlayItems.size(); j++) {
									myOverlayItems.get(j)
											.setMarker(
													overlayHolder
															.getDefaultDrawable(j));
								}
								myOverlayItems
										.get(index)
										.setMarker(
												overlayHolder
														.getOnTapDrawable(index));
							}
						};

						// The overlay reads the activity's itemTapHolder field each time it asks,
						// not a copy taken when it was built.
						PoiItemizedOverlay poiOverLays = new PoiItemizedOverlay(
								myOverlayItems) {

							@Override
							public ItemizedOverlayHolder getOverlayHolder() {
								return overlayHolder;
							}

							@Override
							public ItemTapHolder getItemTapHolder() {
								return itemTapHolder;
							}

						};

						overlays.add(poiOverLays);

						searchTemple.mapViewRefresh();
					}
				}

			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back is routed to MainFrame.back() and consumed; every other key falls through to the
		// superclass.
		case KeyEvent.KEYCODE_BACK:
			MainFrame.back();
			result = true;
			break;
		}
		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
