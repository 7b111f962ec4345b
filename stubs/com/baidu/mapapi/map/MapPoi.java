// Stand-in for Baidu's map SDK (not served; it renders natively and needs Baidu's servers).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A place marked on the map itself. */
public class MapPoi {
    private final String name, uid;
    private final LatLng position;

    public MapPoi(String name, String uid, LatLng position) {
        this.name = name;
        this.uid = uid;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public LatLng getPosition() {
        return position;
    }
}
