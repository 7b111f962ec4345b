/*
 * Holds one group of items that the cluster manager draws as a single marker, placed at the plain
 * mean of their latitudes and longitudes.
 */
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;
import java.util.List;

/**
 * Items drawn as one marker, placed at their mean position.
 */
public class Cluster<T extends ClusterItem> {
    private final List<T> mItems;

    Cluster(List<T> items) {
        mItems = items;
    }

    public LatLng getPosition() {
        double lat = 0, lon = 0;
        for (T item : mItems) {
            lat += item.getPosition().latitude;
            lon += item.getPosition().longitude;
        }
        // Items at (30, 120) and (32, 122) give (31, 121). An empty list would divide by zero, but
        // ClusterManager.cluster always passes at least one item.
        return new LatLng(lat / mItems.size(), lon / mItems.size());
    }

    public Collection<T> getItems() {
        return mItems;
    }
}
