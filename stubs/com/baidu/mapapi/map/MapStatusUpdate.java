// Stand-in for Baidu's map SDK (not served; it renders natively and needs Baidu's servers).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** A camera move: to a status, or to the bounds fitted into width x height pixels. */
public class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;
    private final int width, height;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, int width, int height) {
        this.status = status;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    MapStatus apply(MapStatus current) {
        if (bounds == null) {
            return new MapStatus(status.target != null ? status.target : current.target, Float.isNaN(status.zoom) ? current.zoom : status.zoom, null);
        }
        double x1 = Projection.x(bounds.southwest.longitude), x2 = Projection.x(bounds.northeast.longitude);
        double y1 = Projection.y(bounds.northeast.latitude), y2 = Projection.y(bounds.southwest.latitude);
        double zoom = Math.log(Math.min(width / ((x2 - x1) * 256), height / ((y2 - y1) * 256))) / Math.log(2);
        return new MapStatus(new LatLng(Projection.lat((y1 + y2) / 2), Projection.lon((x1 + x2) / 2)), (float) Math.max(4, Math.min(21, zoom)), null);
    }
}
