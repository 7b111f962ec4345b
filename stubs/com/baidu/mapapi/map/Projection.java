// Stand-in for Baidu's map SDK (not served; it renders natively and needs Baidu's servers).
// Web-Mercator with 256-pixel tiles: at zoom z the world is 256 * 2^z pixels wide.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final double centreX, centreY, scale;
    private final int width, height;

    Projection(MapStatus status, int width, int height) {
        centreX = x(status.target.longitude);
        centreY = y(status.target.latitude);
        scale = 256 * Math.pow(2, status.zoom);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng p) {
        return new Point((int) Math.round((x(p.longitude) - centreX) * scale + width / 2.0), (int) Math.round((y(p.latitude) - centreY) * scale + height / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        return new LatLng(lat(centreY + (p.y - height / 2.0) / scale), lon(centreX + (p.x - width / 2.0) / scale));
    }

    static double x(double lon) {
        return (lon + 180) / 360;
    }

    static double y(double lat) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
    }

    static double lon(double x) {
        return x * 360 - 180;
    }

    static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
