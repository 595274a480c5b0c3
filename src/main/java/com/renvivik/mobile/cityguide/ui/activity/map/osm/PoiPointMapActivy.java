/*
 * Shows one point of interest, read from TempContent.sourceIndex, as a single marker on an
 * osmdroid map. onCreate centers the map on that point at zoom 15 and adds its marker. It then
 * puts the point's name in the title text, makes the item layout clickable and wires the take-me
 * button. Tapping the item layout or pressing Back calls UiHelper.startInfo. The take-me button
 * opens the Compass activity.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.osm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.UiHelper;
import com.renvivik.mobile.cityguide.ui.activity.Compass;
import com.renvivik.mobile.cityguide.ui.activity.R;
import com.renvivik.mobile.cityguide.ui.activity.map.common.ItemTapHolder;
import com.renvivik.mobile.cityguide.ui.activity.map.common.ItemizedOverlayHolder;
import com.renvivik.mobile.cityguide.ui.adapter.ItemHolder;
import com.renvivik.mobile.cityguide.vo.SourceIndex;
import com.mobile.core.entity.StaticContent;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.api.IMapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

public class PoiPointMapActivy extends OsmActivity {

	@Override
	protected void loadUI(){
		setContentView(R.layout.osmmap4point);

		// The map view fills the RelativeLayout in both directions.
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.osmmaplayout);
		getMapView().setLayoutParams(new  LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		rl.addView(getMapView());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // initPoint and the title text both read TempContent.sourceIndex, so it must be set
		 // before this activity is created.
		 initPoint(TempContent.sourceIndex);
		 initItem();
		 initTakeMeBtn();
		 
		 ((TextView)findViewById(R.id.txtPoiName4Map)).setText(TempContent.sourceIndex.getName());
		 
		 
	}
	//初始化显示点
	public void initPoint(final SourceIndex source){
		GeoPoint[] geoPoints = new GeoPoint[1];
		// Degrees become integer microdegrees for GeoPoint, so 31.5 becomes 31500000; the cast
		// truncates toward zero.
		int latitude = (int) (source.getLat() * 1E6);
		int longitude = (int) (source.getLon() * 1E6);
		final GeoPoint sourceGeo = new GeoPoint(latitude, longitude);
		geoPoints[0] = sourceGeo;

		getMapView().setBuiltInZoomControls(true);
		MapController mMapController = (MapController) getMapView().getController();
		mMapController.setCenter(sourceGeo);
		mMapController.setZoom(15);

		List<Overlay> overlays = getMapView().getOverlays();
		// Clearing first leaves the one marker added below as the only overlay.
		overlays.clear();
		// The holder returns the same source for any index. Here it only supplies the marker image
		// for item 0.
		ItemizedOverlayHolder overlayHolder = new  ItemizedOverlayAbstractOsmImpl() {
			@Override
			public SourceIndex getSource(int index) {
				return  source;
			}
			@Override
			public Context getContext() {
				return PoiPointMapActivy.this;
			}
		};
		List<OverlayItem> myOverlayItems = new ArrayList<OverlayItem>();
		OverlayItem overlayItem = new OverlayItem("", "", geoPoints[0]);
		// The lone marker uses the on-tap drawable, so the point is drawn in its selected style
		// rather than with the pin_hotel_n default passed below.
		overlayItem.setMarker(overlayHolder.getOnTapDrawable(0));

		myOverlayItems.add(overlayItem);
		// This overlay gets no holders, and onSnapToItem always returns false.
		PoiItemizedOverlay poiOverLays = new PoiItemizedOverlay(
				myOverlayItems, getResources().getDrawable(R.drawable.pin_hotel_n),  
				new DefaultResourceProxyImpl(PoiPointMapActivy.this)) {

			@Override
			public boolean onSnapToItem(int arg0, int arg1, Point arg2,
					IMapView arg3) {
				return false;
			}
			@Override
			public ItemizedOverlayHolder getOverlayHolder() {
				return null;
			}
			@Override
			public ItemTapHolder getItemTapHolder() {
				return null;
			}
		};
		overlays.add(poiOverLays);
	}
	private void initItem(){
		final View layout = findViewById(R.id.item);
		@SuppressWarnings("unused")
		ItemHolder itemHolder4screen = new ItemHolder() {
			@Override
			public View getView() {
				return  layout;
			}
			@Override
			public SourceIndex getSourceIndex() {
				return TempContent.sourceIndex;
			}
		};
		// A tap anywhere on the item layout opens the info screen.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				UiHelper.startInfo();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the info screen, and the event still goes to super, so the default Back
		// handling runs as well.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			UiHelper.startInfo();
		}
		return super.onKeyDown(keyCode, event);
	}


	private void initTakeMeBtn(){
		getTakeMeBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is built and started from StaticContent.CONTEXT, not from this
				// activity.
				Intent intent = new Intent(StaticContent.CONTEXT, Compass.class);
				StaticContent.CONTEXT.startActivity(intent);
			}
		});
	}
	private Button getTakeMeBtn(){
		return (Button) findViewById(R.id.btnTakeme);
	}
}
