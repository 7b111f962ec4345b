// Stand-in for Baidu's map SDK (not served; it renders natively and needs Baidu's servers).
// A plain view group holding the map's surface, the logo (its second child) and the map itself.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private String lifecycle = "resumed";
    private LogoPosition logoPosition;
    private Point scaleControlPosition, zoomControlsPosition;

    public MapView(Context context) {
        super(context);
        addView(new View(context));
        addView(new ImageView(context));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        lifecycle = "resumed";
    }

    public void onPause() {
        lifecycle = "paused";
    }

    public void onDestroy() {
        lifecycle = "destroyed";
    }

    public void setLogoPosition(LogoPosition position) {
        logoPosition = position;
    }

    public void setScaleControlPosition(Point point) {
        scaleControlPosition = point;
    }

    public void setZoomControlsPosition(Point point) {
        zoomControlsPosition = point;
    }

    @Override
    public String toString() {
        return "map view " + getWidth() + "x" + getHeight() + " " + lifecycle + ", logo " + logoPosition
                + (getChildAt(1).getVisibility() == VISIBLE ? "" : " (hidden)") + ", scale control at " + scaleControlPosition
                + ", zoom controls at " + zoomControlsPosition + "\n" + map;
    }
}
