// Stand-in for Baidu's search SDK (not served; it needs Baidu's servers): a small working replacement over places.tsv.
// The search server's data, read from places.tsv beside this file, and its rules.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Places {
    private static final String[] COMPASS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static List<PoiInfo> places;

    public static synchronized List<PoiInfo> all() {
        if (places != null) return places;
        places = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(Places.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            in.readLine();
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\t");
                PoiInfo p = new PoiInfo();
                p.uid = f[0];
                p.name = f[1];
                p.province = f[2];
                p.city = f[3];
                p.area = f[4];
                p.street = f[5];
                p.streetNumber = f[6];
                p.address = p.area + p.street + p.streetNumber;
                p.phoneNum = f[7];
                p.postCode = f[8];
                p.type = PoiInfo.POITYPE.valueOf(f[9]);
                p.location = new LatLng(Double.parseDouble(f[10]), Double.parseDouble(f[11]));
                p.adcode = Integer.parseInt(f[12]);
                p.cityCode = Integer.parseInt(f[13]);
                places.add(p);
            }
        } catch (Exception e) {
            throw new IllegalStateException("places.tsv", e);
        }
        return places;
    }

    /** The places within radius metres of the point, nearest first, each with its distance and direction from it. */
    public static List<PoiInfo> near(LatLng from, double radius) {
        List<PoiInfo> near = new ArrayList<>();
        for (PoiInfo place : all()) {
            if (DistanceUtil.getDistance(from, place.location) <= radius) near.add(seenFrom(place, from));
        }
        near.sort(Comparator.comparingInt(p -> p.distance));
        return near;
    }

    public static PoiInfo nearest(LatLng from) {
        List<PoiInfo> near = near(from, Double.MAX_VALUE);
        return near.get(0);
    }

    static PoiInfo seenFrom(PoiInfo place, LatLng from) {
        PoiInfo p = place.copy();
        p.distance = (int) Math.round(DistanceUtil.getDistance(from, place.location));
        double east = (place.location.longitude - from.longitude) * Math.cos(Math.toRadians(from.latitude));
        double bearing = Math.toDegrees(Math.atan2(east, place.location.latitude - from.latitude));
        p.direction = COMPASS[(int) Math.floorMod(Math.round(bearing / 45), 8)];
        return p;
    }

    /** Page pageNum (from 0) of 10 results. */
    public static List<PoiInfo> page(List<PoiInfo> results, int pageNum) {
        return results.subList(Math.min(results.size(), pageNum * 10), Math.min(results.size(), pageNum * 10 + 10));
    }

    /** The server answers later, on the main thread. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
