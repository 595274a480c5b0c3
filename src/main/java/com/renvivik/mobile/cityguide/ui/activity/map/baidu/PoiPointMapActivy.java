/*
 * Shows the single point of interest from TempContent.sourceIndex on a Baidu map. onCreate sets
 * the layout and map key, places the point's marker, wires the info panel and the compass button,
 * and shows the point's name. initPoint centers on the point at zoom 15 and adds a one-item
 * overlay whose marker comes from ItemizedOverlayAbstractImpl. Clicking the panel or pressing back
 * starts the info screen.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.baidu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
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

public class PoiPointMapActivy extends MyMapActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap4point);
		// setKey runs before initPoint, so the map manager exists when the map view's controller
		// and overlays are used.
		setKey();
		initPoint(TempContent.sourceIndex);
		initItem();
		initTakeMeBtn();
		((TextView) findViewById(R.id.txtPoiName4Map)).setText(TempContent.sourceIndex.getName());
	}

	public void initPoint(final SourceIndex source) {
		GeoPoint[] geoPoints = new GeoPoint[1];
		// Degrees to micro-degrees, truncated; 121.4737 becomes 121473700.
		int lat = (int) (source.getgLat() * 1e6f);
		int lng = (int) (source.getgLon() * 1e6f);
		GeoPoint sourceGeo = new GeoPoint(lat, lng);
		geoPoints[0] = getBaiduGeoPoint(sourceGeo);
		getMapView().setBuiltInZoomControls(true);
		MapController mMapController = getMapView().getController();
		mMapController.setCenter(sourceGeo);
		mMapController.setZoom(15);
		List<Overlay> overlays = getMapView().getOverlays();
		overlays.clear();

		final ItemizedOverlayHolder overlayHolder = new ItemizedOverlayAbstractImpl() {

			// Every index returns the same record, so the index 0 used below is always valid.
			public SourceIndex getSource(int index) {
				return source;
			}

			@Override
			public Context getContext() {
				return PoiPointMapActivy.this;
			}

		};

		List<OverlayItem> myOverlayItems = new ArrayList<OverlayItem>();
		OverlayItem overlayItem = new OverlayItem(geoPoints[0], "", "");
		// The tapped-state drawable is the permanent marker, so an unsaved point shows the
		// alternate pin and a saved one shows the favorite pin.
		overlayItem.setMarker(overlayHolder.getOnTapDrawable(0));
		myOverlayItems.add(overlayItem);

		PoiItemizedOverlay poiOverLays = new PoiItemizedOverlay(myOverlayItems) {

			@Override
			public ItemizedOverlayHolder getOverlayHolder() {
				return overlayHolder;
			}

			@Override
			public ItemTapHolder getItemTapHolder() {
				// Taps on the marker are ignored.
				return new ItemTapHolder() {

					@Override
					public void tapItem(int index) {

					}

				};
			}

		};

		overlays.add(poiOverLays);

	}

	private void initItem() {
		final View layout = findViewById(R.id.item);
		new ItemHolder() {

			@Override
			public View getView() {
				return layout;
			}

			@Override
			public SourceIndex getSourceIndex() {
				return TempContent.sourceIndex;
			}
		};
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UiHelper.startInfo();
			}
		});
	}

	private void initTakeMeBtn() {
		getTakeMeBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				// The compass activity is started from the shared StaticContent.CONTEXT rather
				// than from this activity.
				Intent intent=new Intent(StaticContent.CONTEXT,Compass.class);
				StaticContent.CONTEXT.startActivity(intent);
			}
		});
	}



	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back starts the info screen and still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UiHelper.startInfo();
		}
		return super.onKeyDown(keyCode, event);
	}

	private Button getTakeMeBtn() {
		return (Button) findViewById(R.id.btnTakeme);
	}

	private MapView getMapView() {
		return (MapView) findViewById(R.id.bmapsView);
	}
}
