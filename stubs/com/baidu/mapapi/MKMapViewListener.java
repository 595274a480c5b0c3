// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: told when the
// map has come to rest after a move or zoom.
package com.baidu.mapapi;

public interface MKMapViewListener {
	public void onMapMoveFinish();
}
