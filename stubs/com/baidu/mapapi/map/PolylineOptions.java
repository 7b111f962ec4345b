// Stand-in for Baidu's map SDK (not served; it renders natively and needs Baidu's servers).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
    List<LatLng> points;
    int width = 5;
    BitmapDescriptor texture;
    boolean dotted;

    /**
     * Takes any list, even null or with fewer than two points, which the SDK rejects with
     * IllegalArgumentException.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions customTexture(BitmapDescriptor texture) {
        this.texture = texture;
        return this;
    }

    public PolylineOptions dottedLine(boolean dotted) {
        this.dotted = dotted;
        return this;
    }

    @Override
    Overlay create() {
        return new Overlay() {
            @Override
            public String toString() {
                return "polyline " + points + " width " + width + (dotted ? " dotted" : "") + " texture " + texture;
            }
        };
    }
}
