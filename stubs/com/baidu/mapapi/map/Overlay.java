// Stand-in for Baidu's map SDK (not served; it renders natively and needs Baidu's servers).
package com.baidu.mapapi.map;

/** Something drawn on the map: a marker or a polyline. */
public abstract class Overlay {
    BaiduMap map;
    int zIndex;

    public void remove() {
        if (map != null) map.overlays.remove(this);
        map = null;
    }
}
