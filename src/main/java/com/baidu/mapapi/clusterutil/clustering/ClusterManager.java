/*
 * Draws the added items on a Baidu map as markers, merging items that sit close together on
 * screen. Items collect through addItems but appear only when cluster() runs: it clears the old
 * markers, projects each item to screen pixels and draws one marker per group. Each marker is
 * remembered with its cluster, so marker clicks can reach the cluster or item listener. The
 * manager reacts only when the map calls its listener methods, and it reclusters after a camera
 * move only once cluster() has run.
 */
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;
import android.graphics.Point;

import com.baidu.mapapi.clusterutil.ui.IconGenerator;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.baidu_map.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Groups items that lie within about 100 px of each other at the map's zoom and draws each group as one marker: a
 * lone item with its own icon, a group as a bubble with its count. Clusters again when a camera move ends at another
 * zoom, and reports the visible area after each move.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    /**
     * Distance is measured from a group's first item, not between every pair. With items at 0, 90
     * and 180 px on a line, the groups are {0, 90} and {180}.
     */
    private static final int CLUSTER_DISTANCE_PX = 100;
    private final BaiduMap mMap;
    private final IconGenerator mIconGenerator;
    private final List<T> mItems = new ArrayList<>();
    /**
     * Links each drawn marker back to its group so onMarkerClick can find it. Holds only markers
     * this manager added.
     */
    private final Map<Marker, Cluster<T>> mMarkers = new HashMap<>();
    /** False draws every item on its own. */
    public boolean isCluster = true;
    /**
     * NaN until the first cluster() call, so camera moves before that never trigger clustering.
     */
    private float mZoom = Float.NaN;
    private OnClusterClickListener<T> mOnClusterClickListener;
    private OnClusterItemClickListener<T> mOnClusterItemClickListener;
    private OnScreenLocationListener mOnScreenLocationListener;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /** The map's centre and the distance in metres from it to a corner of the visible area. */
    public interface OnScreenLocationListener {
        void onScreenLocation(LatLng center, double distance);
    }

    public ClusterManager(Context context, BaiduMap map) {
        mMap = map;
        mIconGenerator = new IconGenerator(context);
        // Styles every count bubble once; makeIcon below reuses this generator for each group.
        mIconGenerator.setBackgroundResource(R.drawable.roundrect_drawable);
        mIconGenerator.setTextAppearance(R.style.Bubble_TextAppearance_Light);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mOnClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mOnClusterItemClickListener = listener;
    }

    public void setOnScreenLocationListener(OnScreenLocationListener listener) {
        mOnScreenLocationListener = listener;
    }

    /**
     * Does not redraw; call cluster() to show the new items. Duplicates are kept and each one is
     * drawn.
     */
    public void addItems(Collection<T> items) {
        mItems.addAll(items);
    }

    public void clearItems() {
        mItems.clear();
        removeMarkers();
    }

    private void removeMarkers() {
        for (Marker marker : mMarkers.keySet()) {
            marker.remove();
        }
        mMarkers.clear();
    }

    public void cluster() {
        removeMarkers();
        mZoom = mMap.getMapStatus().zoom;
        Projection projection = mMap.getProjection();
        // Works on a copy, so grouping can remove items without touching mItems.
        List<T> left = new ArrayList<>(mItems);
        while (!left.isEmpty()) {
            List<T> group = new ArrayList<>();
            group.add(left.remove(0));
            Point first = projection.toScreenLocation(group.get(0).getPosition());
            // With isCluster false the inner loop never runs, so each item becomes its own group.
            for (Iterator<T> it = left.iterator(); isCluster && it.hasNext(); ) {
                T item = it.next();
                Point p = projection.toScreenLocation(item.getPosition());
                // The inclusive bound means an item 60 px across and 80 px down (distance 100)
                // still joins the group.
                if (Math.hypot(p.x - first.x, p.y - first.y) <= CLUSTER_DISTANCE_PX) {
                    group.add(item);
                    it.remove();
                }
            }
            Cluster<T> cluster = new Cluster<>(group);
            // A lone item keeps its own icon. A group of three gets a bubble reading "3".
            BitmapDescriptor icon = group.size() == 1 ? group.get(0).getBitmapDescriptor()
                    : BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon(String.valueOf(group.size()), null));
            mMarkers.put((Marker) mMap.addOverlay(new MarkerOptions().position(cluster.getPosition()).icon(icon)), cluster);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A marker this manager did not add returns false, so the click is reported as not
        // handled.
        Cluster<T> cluster = mMarkers.get(marker);
        if (cluster == null) {
            return false;
        }
        if (cluster.getItems().size() > 1) {
            return mOnClusterClickListener != null && mOnClusterClickListener.onClusterClick(cluster);
        }
        // Groups go to the cluster listener and single items to the item listener. Without the
        // matching listener the click is not handled.
        return mOnClusterItemClickListener != null && mOnClusterItemClickListener.onClusterItemClick(cluster.getItems().iterator().next());
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // A pan at the same zoom keeps the current markers; only a zoom change reclusters.
        if (status.zoom != mZoom && !Float.isNaN(mZoom)) {
            cluster();
        }
        if (mOnScreenLocationListener != null) {
            // Distance in metres from the map centre to the visible area's northeast corner.
            mOnScreenLocationListener.onScreenLocation(status.target, DistanceUtil.getDistance(status.target, status.bound.northeast));
        }
    }
}
