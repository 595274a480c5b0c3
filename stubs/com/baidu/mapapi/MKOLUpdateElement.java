// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the state of
// one city's offline map data.
package com.baidu.mapapi;

public class MKOLUpdateElement {
	public int cityID;
	public int ratio;
}
