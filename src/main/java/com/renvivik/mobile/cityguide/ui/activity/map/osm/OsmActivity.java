package com.renvivik.mobile.cityguide.ui.activity.map.osm;

import android.app.Activity;
import android.os.Bundle;

import com.renvivik.mobile.cityguide.ui.activity.map.common.impl.MapHelper;

import java.io.File;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;

/**
 * Base of the osm map screens: one map view over the city's offline .mbtiles file, built before
 * the subclass lays out its screen in loadUI().
 */
public abstract class OsmActivity extends Activity {
	/**
	 * The tile source and the map view share this size, so they agree on the tiles.
	 */
	private static final int TILE_SIZE = 256;
	private MyMapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceProxy resourceProxy = new DefaultResourceProxyImpl(this);
		// Tiles are read only from the downloaded file; nothing is fetched online.
		ITileSource tileSource = new BitmapTileSourceBase("mbtiles", ResourceProxy.string.offline_mode, 0, 18,
				TILE_SIZE, ".png") {
		};
		SimpleRegisterReceiver registerReceiver = new SimpleRegisterReceiver(this);
		// The whole map comes from this one file at the city's osm path.
		IArchiveFile archive = MBTilesFileArchive.getDatabaseFileArchive(new File(MapHelper.getOsmFullPath()));
		MapTileFileArchiveProvider archiveProvider = new MapTileFileArchiveProvider(registerReceiver, tileSource,
				new IArchiveFile[] { archive }) {
			// The file may lie in the app's own storage (no SD card), so the card state is not asked.
			@Override
			protected boolean getSdCardAvailable() {
				return true;
			}
		};
		// The archive is the only module, so no tile is looked up anywhere but the file.
		MapTileProviderArray tileProvider = new MapTileProviderArray(tileSource, registerReceiver,
				new MapTileModuleProviderBase[] { archiveProvider });
		// Built in code around the custom tile provider rather than inflated from a layout.
		mapView = new MyMapView(this, TILE_SIZE, resourceProxy, tileProvider);
		mapView.setMultiTouchControls(true);
		// Runs last, so the subclass finds getMapView() set. Before onCreate it returns null.
		loadUI();
	}

	public MyMapView getMapView() {
		return mapView;
	}

	protected abstract void loadUI();
}
