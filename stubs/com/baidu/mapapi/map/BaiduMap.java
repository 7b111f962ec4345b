// Stand-in for Baidu's map SDK (not served; it renders natively and needs Baidu's servers).
// Keeps the overlays, camera, heat map and my-location settings; the host's tap() stands in for a touch.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public final List<Overlay> overlays = new ArrayList<>();
    private final View view;
    private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusListener;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12, null);
    public HeatMap heatMap;
    public boolean myLocationEnabled;
    public MyLocationConfiguration myLocationConfiguration;
    public MyLocationData myLocationData;

    BaiduMap(View view) {
        this.view = view;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Adds a listener: every one set gets each marker tap. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.add(listener);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public MapStatus getMapStatus() {
        Projection projection = getProjection();
        return new MapStatus(status.target, status.zoom, new LatLngBounds(projection.fromScreenLocation(new Point(view.getWidth(), 0)),
                projection.fromScreenLocation(new Point(0, view.getHeight()))));
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.apply(status);
        MapStatus moved = getMapStatus();
        if (statusListener == null) return;
        statusListener.onMapStatusChangeStart(moved);
        statusListener.onMapStatusChange(moved);
        statusListener.onMapStatusChangeFinish(moved);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions o : options) added.add(addOverlay(o));
        return added;
    }

    public void clear() {
        for (Overlay overlay : overlays) overlay.map = null;
        overlays.clear();
    }

    public void addHeatMap(HeatMap heatMap) {
        this.heatMap = heatMap;
    }

    /** A touch at this point: the top marker whose icon covers it, else a place of the map within 20 px, else the map. */
    public void tap(LatLng point) {
        Projection projection = getProjection();
        Point at = projection.toScreenLocation(point);
        Marker hit = null;
        for (Overlay overlay : overlays) {
            // A marker without an icon is kept here but can never be tapped; Baidu's map rejects
            // marker options that lack an icon.
            if (!(overlay instanceof Marker) || ((Marker) overlay).options.icon == null) continue;
            MarkerOptions m = ((Marker) overlay).options;
            Point p = projection.toScreenLocation(m.position);
            float w = m.icon.getBitmap().getWidth() * m.scaleX, h = m.icon.getBitmap().getHeight() * m.scaleY;
            float left = p.x - m.anchorX * w, top = p.y - m.anchorY * h;
            if (at.x >= left && at.x <= left + w && at.y >= top && at.y <= top + h && (hit == null || overlay.zIndex >= hit.zIndex)) hit = (Marker) overlay;
        }
        if (hit != null) {
            for (OnMarkerClickListener listener : new ArrayList<>(markerClickListeners)) listener.onMarkerClick(hit);
            return;
        }
        if (mapClickListener == null) return;
        for (PoiInfo place : Places.all()) {
            Point p = projection.toScreenLocation(place.location);
            if (Math.hypot(p.x - at.x, p.y - at.y) <= 20) {
                mapClickListener.onMapPoiClick(new MapPoi(place.name, place.uid, place.location));
                return;
            }
        }
        mapClickListener.onMapClick(point);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(getMapStatus().toString());
        for (Overlay overlay : overlays) s.append("\n").append(overlay);
        if (heatMap != null) s.append("\n").append(heatMap);
        return s.append("\nmy location ").append(myLocationEnabled ? "on, " : "off, ").append(myLocationConfiguration)
                .append(", ").append(myLocationData).toString();
    }
}
