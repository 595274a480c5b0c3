// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the listener
// type BMapManager.init takes; the code passes none.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
