/*
 * Shows search results as markers on an osmdroid map and keeps them in step with a
 * MapSearchTemple. searchTemple sends each result list to mapHandler as a List of SourceIndex in
 * msg.obj. The handler clears the overlays and adds one marker per result, with the selected
 * result in its tap style. Only the first non-empty result set zooms and centers the map. A marker
 * tap goes back through searchTemple's item handler, and itemTapHolder lets it restyle the
 * markers. Moving the map sends the new center to searchTemple's location handler.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.osm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

public class PoiSearchMapActivy extends OsmActivity {
	
	/**
	 * Replaced with each non-empty result set. It stays null until the first such set and is
	 * exposed through searchTemple.itemTapHolder().
	 */
	ItemTapHolder itemTapHolder;
	//地图视图
	MyMapView myMapView = null;

	//获取查询结果数据 
	final Handler mapHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			//获取数据
			final List<SourceIndex> sources=(List<SourceIndex>) msg.obj;
			List<Overlay> overlays =null;
			// If myMapView is still null, the exception is caught, overlays stays null and the
			// whole message is ignored.
			try {
				overlays =myMapView.getOverlays();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(overlays!=null){
				overlays.clear();
				searchTemple.mapViewRefresh();
				//空结果、不处理
				if(sources.size()==0){
					
				}else{
					// With no selected result the item layout is removed; with one, the count
					// layout is cleared instead.
					Integer selectIndex=searchTemple.getSelectPoiIndex(sources);
					//集团化处理选中样式
					if (selectIndex == null) {
						searchTemple.removeItemLayout();
					}					
					if (selectIndex != null) {
						searchTemple.clearCountLayout();
					}
					// The center is the mean of the points in microdegrees. Sums are kept in long
					// because an int would overflow after about 24 latitudes near 90000000. For
					// example, latitudes 31000000 and 32000000 give 31500000.
					int count=0;
					long centerLon=0l;
					long centerLat=0l;
					GeoPoint[] pois = new GeoPoint[sources.size()];
					for (SourceIndex source : sources) {
						int lat = (int) (source.getLat() * 1E6);
						int lon = (int) (source.getLon() * 1E6);
						pois[count++] = new GeoPoint(lat, lon);
						centerLon+=lon;
						centerLat+=lat;
					}
					// pois.length is never zero here, since empty results take the branch above.
					centerLon=centerLon/pois.length;
					centerLat=centerLat/pois.length;
					// Only the first result set sets zoom and center, since initMap checks
					// isCenter; later searches keep the user's current view.
					// zoomToSpan sorts the array it is given, so initMap gets a copy and pois keeps
					// the order of sources for the markers below.
					initMap(new GeoPoint((int)centerLat,(int)centerLon),pois.clone());
					if(myMapView!=null){
						List<OverlayItem> myOverlayItems=new ArrayList<OverlayItem>();
						// Marker index i maps to sources.get(i). refrshItem posts that index in
						// msg.what and the whole list in msg.obj to searchTemple's item handler.
						final ItemizedOverlayHolder overlayHolder=new ItemizedOverlayAbstractOsmImpl() {
							@Override
							public void refrshItem(int index) {
								Message msg=new Message();
								msg.obj=sources;
								msg.what=index;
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
						
						// pois was filled in the same order as sources, so marker i is result i.
						for (int i = 0; i < pois.length; i++) {
							OverlayItem overlayItem = new OverlayItem("", "",pois[i]);
							overlayItem.setMarker(overlayHolder.getDefaultDrawable(i));
							if(selectIndex!=null&&i==selectIndex){
								overlayItem.setMarker(overlayHolder.getOnTapDrawable(i));
							}
							myOverlayItems.add(overlayItem);
						}
						//实现当前tap个体替换的接口
						itemTapHolder=new ItemTapHolder() {
							@Override
							public void tapItem(int index) {
								for (int i = 0; i < myOverlayItems.size(); i++) {
									myOverlayItems.get(i).setMarker(overlayHolder.getDefaultDrawable(i));
								}
								myOverlayItems.get(index).setMarker(overlayHolder.getOnTapDrawable(index));
							}
						};
						// A single tap is consumed by returning true, and long presses are not
						// handled.
						PoiItemizedIconOverlay poiOverLays = new  PoiItemizedIconOverlay(myOverlayItems,
						new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
							@Override
							public boolean onItemLongPress(int index,OverlayItem item) {
								return false;
							}
							@Override
							public boolean onItemSingleTapUp(int index,OverlayItem item) {
								
								overlayHolder.refrshItem(index);
								searchTemple.mapViewRefresh();
                                 return true;
							}
						},new DefaultResourceProxyImpl(PoiSearchMapActivy.this));
                         overlays.add(poiOverLays);
                         
                         // Animates to the current center, so the visible area stays where it is.
                         searchTemple.mapViewRefresh();
					}
				}
			}
		}
	};

	MapSearchTemple searchTemple=new MapSearchTemple() {
		// Inflated on first use and reused after that.
		private View contentLayout=null;
		
		@Override
		protected View getSearchLayout() {
			return PoiSearchMapActivy.this.findViewById(R.id.search_layout);
		}

		@Override
		public Context getContext() {
			return PoiSearchMapActivy.this;
		}

		@Override
		protected View getContentLayout() {
			if(contentLayout==null){
				contentLayout = LayoutInflater.from(PoiSearchMapActivy.this).inflate(
						R.layout.osmap4list, null);
			}
			return contentLayout;
		}
		@Override
		public Handler getContentHandler() {
			return mapHandler;
		}

		@Override
		protected Long getResultSize() {
			return 20l;
		}
		
		public ItemTapHolder itemTapHolder(){
			return itemTapHolder;
		}
		public void mapViewRefresh(){
			// Relies on myMapView, which onCreate assigns.
			myMapView.getController().animateTo(myMapView.getMapCenter());
		}
	};
	
	@Override
	protected void loadUI(){
		setContentView(R.layout.resultlist);
		searchTemple.resetLayout();
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.mapItemLayout);
		getMapView().setLayoutParams(new  LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		rl.addView(getMapView());
		// The spans are stored in TempContent before the message is sent. The message carries
		// what=1 and the center in microdegrees.
		getMapView().setMoveEvent(new MyMapView.MoveEvent() {
			@Override
			public void onMoveMap(MyMapView myMap) {
				IGeoPoint geo = myMapView.getMapCenter();
				Message msg = new Message();
				msg.what = 1;
				MyGeoPoint point = new MyGeoPoint(
						geo.getLatitudeE6(),
						geo.getLongitudeE6());
				msg.obj = point;
				TempContent.latSpan = myMapView
						.getLatitudeSpan();
				TempContent.longSpan = myMapView
						.getLongitudeSpan();
				searchTemple.getMylocationHander().sendMessage(
						msg);
			}
			
			@Override
			public int getMoveOffset() {
				return 70;
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// myMapView must be set here before any results reach mapHandler, which returns early
		// without it.
		myMapView=getMapView();
		searchTemple.buildResourceListView();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// onCreate has already built the list once, so it is rebuilt here only when
		// TempContent.isListNeedFresh is set.
		if (TempContent.isListNeedFresh) {
			searchTemple.buildResourceListView();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to MainFrame.back and is consumed, so super does not see it.
			MainFrame.back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Becomes true the first time initMap runs and is not cleared anywhere in this class.
	 */
	boolean isCenter=false;
	//地图中心
	private void initMap(GeoPoint center,GeoPoint[] pois) {
		if(!isCenter){
			//地图根据源数据点找出缩放比例
			myMapView.zoomToSpan(pois);
			//设置地图中心
			myMapView.getController().setCenter(center);
			isCenter=true;
		}
	}
}
