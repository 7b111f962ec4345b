/*
 * Robolectric tests of the map view the plugin opens as view 3, driven through channel baidu_map_3
 * and checked on the BaiduMap behind it. They cover overlays, camera, clusters, tracks, the heat
 * map, taps and lifecycle. setUp initialises the plugin and opens the view with an initial
 * location, a default location and a default zoom of 21. The tap helper turns a point into a touch
 * on that map and reports the last message the view then pushed toward Dart.
 */
package com.example.baidu_map;

import static example.ExampleHost.command;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import example.ExampleHost;

import io.flutter.StandInEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BmapViewTest {
    /**
     * Icon data after a base64: prefix; both this image and the default marker icon are expected
     * to come out 32 by 32.
     */
    private static final String ICON = "base64:iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAcElEQVR42u3XyQkAIAxE0dRiAfbfhSXpzYu4kmXACXj+7ySJyOWUlOvqicXsomaY17AKRCv+hNCOXyGs4kcI6/gS4RWfIkIB3vEB8TcgKt4RBBBAQDiAPyEEgPsAxEoGsZRCrOUQhwnEaQZxnHqc5w33creDXGD/YQAAAABJRU5ErkJggg==";
    /**
     * The closing "]}" ends the list and object the caller opens. a and b lie 0.00001° apart and
     * share a cluster at zoom 21. c lies about 0.015° away and, with raw set, is converted on
     * arrival: 39.93 becomes 39.93727.
     */
    private static final String ITEMS = "{\"id\":\"a\",\"latitude\":39.91500,\"longitude\":116.40400,\"name\":\"A\",\"color\":1},"
            + "{\"id\":\"b\",\"latitude\":39.91501,\"longitude\":116.40401,\"name\":\"B\",\"subtitle\":\"b\",\"color\":2,\"state\":false},"
            + "{\"id\":\"c\",\"latitude\":39.93,\"longitude\":116.43,\"name\":\"C\",\"raw\":true}]}";
    private StandInEngine engine;
    private BaiduMap map;

    @Before
    public void setUp() throws Exception {
        engine = ExampleHost.start();
        command("com.example.baidu_map init {\"Android\":\"ak\"}");
        command("view com.example.baidu_map/baidu_map 3 {\"initLocation\":{\"latitude\":39.915,\"longitude\":116.404},"
                + "\"defaultLocation\":{\"latitude\":31.2451,\"longitude\":121.5063},\"defaultZoom\":21}");
        map = ExampleHost.map("3").getMap();
    }

    /**
     * Markers among the map's overlays, in the order they were added.
     */
    private List<Marker> markers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay o : map.overlays) if (o instanceof Marker) markers.add((Marker) o);
        return markers;
    }

    private String tap(LatLng at) throws Exception {
        // Cleared first so the last message is one this tap caused; null means the tap sent
        // nothing.
        engine.sent.clear();
        command("maptap 3 " + at.latitude + " " + at.longitude);
        return engine.sent.isEmpty() ? null : engine.sent.get(engine.sent.size() - 1)[1] + " " + engine.sent.get(engine.sent.size() - 1)[2];
    }

    @Test
    public void markersWithIconsIndexAndClear() throws Exception {
        String id = (String) command("baidu_map_3 addMarker {\"latitude\":39.915,\"longitude\":116.404}").value;
        command("baidu_map_3 addMarker {\"latitude\":39.915,\"longitude\":116.404,\"imageData\":\"" + ICON + "\"}");
        assertEquals(List.of("32x32", "32x32"), markers().stream().map(m -> m.getIcon().toString()).toList());
        // Both markers sit on one point, so the map's tap picks the higher zIndex, and a tie goes
        // to the one added later. The tap naming the first marker shows that its index of 5 took
        // hold.
        command("baidu_map_3 setMarkerIndex {\"id\":\"" + id + "\",\"layoutIndex\":5}");
        assertEquals("onMarkerClickListener " + id, tap(new LatLng(39.915005, 116.404)));
        command("baidu_map_3 clearOverlay");
        assertTrue(map.overlays.isEmpty());
        // After clearOverlay the old id refers to no marker, and setMarkerIndex answers with a
        // null value.
        assertEquals(null, command("baidu_map_3 setMarkerIndex {\"id\":\"" + id + "\",\"layoutIndex\":1}").value);
    }

    @Test
    public void cameraMovesAndMyLocation() throws Exception {
        // With raw set, the target is converted as location fixes are: 39.9087 becomes 39.91644.
        // onScreenLocationChanged then reports the new centre with a positive distance. Without
        // raw, the target is kept as given.
        command("baidu_map_3 goToLocation {\"latitude\":39.9087,\"longitude\":116.3975,\"raw\":true}");
        assertEquals(39.91644274963076, map.getMapStatus().target.latitude, 1e-9);
        Map<?, ?> screen = (Map<?, ?>) engine.sent.get(engine.sent.size() - 1)[2];
        assertEquals(List.of("onScreenLocationChanged", 39.91644274963076), List.of(engine.sent.get(engine.sent.size() - 1)[1], screen.get("latitude")));
        assertTrue((Double) screen.get("distance") > 0);
        command("baidu_map_3 goToLocation {\"latitude\":39.9087,\"longitude\":116.3975}");
        assertEquals(39.9087, map.getMapStatus().target.latitude, 1e-9);
        command("baidu_map_3 getMyLocation");
        // getMyLocation here moves the camera to the defaultLocation given at creation.
        assertEquals(31.2451, map.getMapStatus().target.latitude, 1e-9);
        // Fitting two points 0.1° by 0.2° apart zooms out below 13 with both inside the visible
        // bounds.
        command("baidu_map_3 setMapStatus {\"points\":[{\"latitude\":39.9,\"longitude\":116.3},{\"latitude\":40.0,\"longitude\":116.5}]}");
        assertTrue(map.getMapStatus().zoom < 13);
        assertTrue(map.getMapStatus().bound.southwest.latitude < 39.9 && map.getMapStatus().bound.northeast.longitude > 116.5);
        // The key radiu sets the accuracy.
        command("baidu_map_3 setMyLocationData {\"radiu\":10.0,\"direction\":45.0,\"latitude\":39.9,\"longitude\":116.4}");
        assertEquals(List.of(10f, 45f, 39.9), List.of(map.myLocationData.accuracy, map.myLocationData.direction, map.myLocationData.latitude));
        command("baidu_map_3 setScaleControlPosition {\"x\":10,\"y\":20}");
        // One position is applied to both the scale control and the zoom controls.
        assertTrue(ExampleHost.map("3").toString().contains("scale control at Point(10, 20), zoom controls at Point(10, 20)"));
    }

    @Test
    public void clustersGroupByZoomAndTapsReachDart() throws Exception {
        // Clustering the three items yields two markers: one for a and b together, one for c.
        command("baidu_map_3 addMarkers {\"cluster\":true,\"list\":[" + ITEMS);
        assertEquals(2, markers().size());
        assertEquals(39.937269849683624, markers().get(1).getPosition().latitude, 1e-9);
        assertEquals("onClusterClick [a, b]", tap(new LatLng(39.915005, 116.404005)));
        assertEquals("onClusterItemClick c", tap(markers().get(1).getPosition()));
        // Fitting a 1° box merges all three into one marker; tapping it zooms back to 21 and
        // splits it again.
        command("baidu_map_3 setMapStatus {\"points\":[{\"latitude\":39.5,\"longitude\":116.0},{\"latitude\":40.5,\"longitude\":117.0}]}");
        assertEquals(1, markers().size());
        assertEquals("onScreenLocationChanged", engine.sent.get(engine.sent.size() - 1)[1]);
        tap(markers().get(0).getPosition());
        assertEquals(21f, map.getMapStatus().zoom, 0);
        assertEquals(2, markers().size());
        // Without clustering, the items replace the clustered markers, giving three in all rather
        // than five. A tap on a still reports onClusterItemClick.
        command("baidu_map_3 addMarkers {\"cluster\":false,\"list\":[" + ITEMS);
        assertEquals(3, markers().size());
        assertEquals("onClusterItemClick a", tap(new LatLng(39.915, 116.404)));
        command("baidu_map_3 clearMarkers");
        assertTrue(markers().isEmpty());
    }

    @Test
    public void tracksAndHeatMap() throws Exception {
        // Three track points give four overlays: the polyline first, then a marker per point. The
        // polyline shows the raw middle point converted and is drawn 15 wide and dotted, with a 16
        // by 16 texture.
        assertTrue(command("baidu_map_3 addTrack {\"points\":[{\"latitude\":39.9,\"longitude\":116.3},{\"latitude\":39.9087,\"longitude\":116.3975,\"raw\":true},{\"latitude\":39.92,\"longitude\":116.32}]}").done);
        assertEquals(4, map.overlays.size());
        assertTrue(map.overlays.get(0).toString().matches("polyline \\[.*, \\(39.916443, 116.410117\\), .*] width 15 dotted texture 16x16"));
        assertEquals("32x32", markers().get(0).getIcon().toString());
        assertEquals("32x32", markers().get(2).getIcon().toString());
        assertTrue(command("baidu_map_3 clearTrack").done);
        assertTrue(map.overlays.isEmpty());
        // The expected coordinates match flooring to five decimals: 39.1234567 becomes 39.12345
        // and −116.1234561 becomes −116.12346.
        command("baidu_map_3 addHeatMap {\"list\":[{\"latitude\":39.1234567,\"longitude\":-116.1234561,\"weight\":2.0}]}");
        assertEquals(50, map.heatMap.radius);
        assertEquals("(39.123450, -116.123460)", map.heatMap.data.get(0).latLng.toString());
    }

    @Test
    public void mapAndPlaceTapsAndLifecycle() throws Exception {
        // A tap away from any place gives onMapClick, while one on 天安门's point gives onMapPoiClick
        // with its uid.
        assertEquals("onMapClick {latitude=39.9145, longitude=116.4045}", tap(new LatLng(39.9145, 116.4045)));
        assertTrue(tap(new LatLng(39.915119, 116.403963)).startsWith("onMapPoiClick {uid=bj01, name=天安门, "));
        assertTrue(command("baidu_map_3 pause").done);
        assertTrue(ExampleHost.map("3").toString().contains(" paused"));
        assertTrue(command("baidu_map_3 resume").done);
        // After dispose, a later resume and the host's own dispose of view 3 leave the map
        // destroyed.
        assertTrue(command("baidu_map_3 dispose").done);
        assertTrue(ExampleHost.map("3").toString().contains(" destroyed"));
        command("baidu_map_3 resume");
        command("dispose 3");
        assertTrue(ExampleHost.map("3").toString().contains(" destroyed"));
    }
}
