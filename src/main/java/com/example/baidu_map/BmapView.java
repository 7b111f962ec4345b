/*
 * Backs one Flutter map view with a Baidu MapView and a method channel of its own, turning Dart
 * calls into map operations and map events into Dart callbacks. The constructor reads the starting
 * camera and zoom from the creation parameters and wires the click listeners and a ClusterManager.
 * After that, onMethodCall drives the clustered point markers, the free markers, the track
 * overlays and the heat map. Free markers are kept in mMarkerMap by SDK id so later calls can
 * reach them, and the track keeps its line and point overlays in mPolyline and mOverlays so the
 * next track or clearTrack can remove them. Every camera move uses the shared zoom field.
 */
package com.example.baidu_map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.clusterutil.ui.IconGenerator;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Gradient;
import com.baidu.mapapi.map.HeatMap;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.WeightedLatLng;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BmapView implements PlatformView {
    private final Context mContext;
    private final MapView mMapView;
    private final MethodChannel mChannel;
    /**
     * Holds the clustered LocationItems. addMarkers replaces its contents, and several camera
     * moves call cluster() on it afterwards so the icons regroup for the new view.
     */
    private ClusterManager<LocationItem> mClusterManager;
    /**
     * Mark集合
     */
    private Map<String, Marker> mMarkerMap = new HashMap<>();
    /**
     * Line of the current track. It is set only when the last addTrack had at least two points,
     * and the next addTrack or clearTrack removes it.
     */
    private Overlay mPolyline;
    /**
     * Point markers of the current track (start, end and middle bubbles), kept so each can be
     * removed before a new track is drawn.
     */
    private List<Overlay> mOverlays;
    /**
     * Camera target for getMyLocation. It stays null when the creation parameters have no
     * defaultLocation, and getMyLocation then leaves the camera where it is.
     */
    private LatLng mDefaultLocation;
    /**
     * Starting camera target. When it is null the map keeps the SDK's own initial position.
     */
    private LatLng mInitLocation;
    /**
     * Zoom level for every camera move in this class. It is 15 unless the creation parameters
     * supply an integer defaultZoom.
     */
    private int zoom = 15;
    /**
     * Mark点击监听器
     */
    private final BaiduMap.OnMarkerClickListener mOnMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker m) {
            // The id sent here is the SDK marker id, the same id addMarker returns and uses as the
            // mMarkerMap key.
            mChannel.invokeMethod("onMarkerClickListener", m.getId());
            return false;
        }
    };
    /**
     * 地图点击监听器
     */
    private final BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng point) {
            // Sends the tapped coordinate as a map with latitude and longitude keys.
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("latitude", point.latitude);
            arguments.put("longitude", point.longitude);
            mChannel.invokeMethod("onMapClick", arguments);
        }

        @Override
        public void onMapPoiClick(MapPoi mapPoi) {
            // POI taps send name, uid and a nested position map, so the Dart side reads
            // coordinates one level deeper than in onMapClick.
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("name", mapPoi.getName());
            arguments.put("uid", mapPoi.getUid());

            Map<String, Object> position = new HashMap<>();
            position.put("latitude", mapPoi.getPosition().latitude);
            position.put("longitude", mapPoi.getPosition().longitude);
            arguments.put("position", position);

            mChannel.invokeMethod("onMapPoiClick", arguments);
        }
    };

    BmapView(Context context, BinaryMessenger messenger, int id, final Map<String, Object> params) {
        // The channel name carries the platform view id, so each map instance talks over its own
        // channel. The Dart side must open "baidu_map_" plus the same id.
        mChannel = new MethodChannel(messenger, "baidu_map_" + id);
        mChannel.setMethodCallHandler(this::onMethodCall);

        // Both locations are optional maps of latitude and longitude doubles. A map that is
        // present but lacks either key fails when the null is unboxed.
        Map<String, Double> defaultLocation = (Map<String, Double>) params.get("defaultLocation");
        Map<String, Double> initLocation = (Map<String, Double>) params.get("initLocation");
        if (defaultLocation != null) {
            mDefaultLocation = new LatLng(defaultLocation.get("latitude"), defaultLocation.get("longitude"));
        }
        if (initLocation != null) {
            mInitLocation = new LatLng(initLocation.get("latitude"), initLocation.get("longitude"));
        }
        try {
            // A missing defaultZoom makes the cast fail on null, and a value that is not an
            // Integer fails the cast. Either exception is swallowed and zoom stays 15.
            zoom = (int) params.get("defaultZoom");
        } catch (Exception e) {
        }

        mContext = context;
        mMapView = new MapView(context);
        mMapView.getMap().setMyLocationEnabled(true);
        // Enables the location layer that setMyLocationData feeds. FOLLOWING mode keeps the camera
        // on the reported location, and the null icon leaves the SDK default marker.
        mMapView.getMap().setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        mMapView.getMap().setOnMapClickListener(mOnMapClickListener);
        mMapView.getMap().setOnMarkerClickListener(mOnMarkerClickListener);
        // The map opens at initLocation, at the configured zoom, only when that location was
        // given.
        if (mInitLocation != null) {
            MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(mInitLocation).zoom(zoom).build());
            mMapView.getMap().setMapStatus(status);
        }

        // The cluster manager is registered for camera changes and marker taps so it can regroup
        // items as the view moves and pass taps to the cluster and item listeners below.
        mClusterManager = new ClusterManager<>(context, mMapView.getMap());
        mMapView.getMap().setOnMapStatusChangeListener(mClusterManager);
        mMapView.getMap().setOnMarkerClickListener(mClusterManager);

        //设置logo位置
        mMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);

        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<LocationItem>() {
            @Override
            public boolean onClusterClick(Cluster<LocationItem> cluster) {
                // A tap on a group of two or more items while zoom is below 20.9 recenters on the
                // group at the configured zoom and reclusters, without notifying Dart. For
                // example, with zoom 15, tapping a 3-item cluster at map zoom 12 moves the camera
                // there at zoom 15. Single-item clusters, and any cluster at zoom 20.9 or above,
                // send their item ids to Dart.
                if (cluster.getItems().size() > 1 && mMapView.getMap().getMapStatus().zoom < 20.9f) {
                    MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(cluster.getPosition()).zoom(zoom).build());
                    mMapView.getMap().setMapStatus(status);
                    mClusterManager.cluster();
                    return false;
                }
                // Collects the ids in the cluster's order; this list is what onClusterClick
                // receives.
                List<String> items = new ArrayList<>();
                for (LocationItem item : cluster.getItems()) {
                    items.add(item.getId());
                }
                mChannel.invokeMethod("onClusterClick", items);
                return false;
            }
        });

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<LocationItem>() {
            @Override
            public boolean onClusterItemClick(LocationItem locationItem) {
                // Sends the id given in addMarkers, not the SDK marker id.
                mChannel.invokeMethod("onClusterItemClick", locationItem.getId());
                return false;
            }
        });

        // Passes the coordinate and distance reported by the cluster manager to Dart unchanged as
        // onScreenLocationChanged.
        mClusterManager.setOnScreenLocationListener((latLng, distance) -> {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("distance", distance);
            arguments.put("latitude", latLng.latitude);
            arguments.put("longitude", latLng.longitude);
            mChannel.invokeMethod("onScreenLocationChanged", arguments);
        });

        //隐藏地图的第二个子视图（图标或缩放控件）
        View child = mMapView.getChildAt(1);
        // Only an ImageView or ZoomControls at index 1 is hidden, and any other view type there is
        // left alone. INVISIBLE keeps its layout space.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getView() {
        return mMapView;
    }

    @Override
    public void dispose() {
        // Shares its effect with the dispose channel call; both end in MapView.onDestroy.
        mMapView.onDestroy();
    }

    /**
     * Each branch that completes answers through result once: with success, mostly null, or with
     * notImplemented for unknown method names.
     */
    private void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            case "addMarker": {
                LatLng latLng = new LatLng((Double) methodCall.argument("latitude"), (Double) methodCall.argument("longitude"));
                // imageData is optional raw image bytes. The result is the new marker's SDK id,
                // which setMarkerIndex later takes.
                result.success(addMarker(latLng, methodCall.argument("imageData")));
                break;
            }
            case "setSelected": {
                result.success(null);
                break;
            }
            case "goToLocation": {
                final double latitude = (Double) methodCall.argument("latitude");
                final double longitude = (Double) methodCall.argument("longitude");
                // raw defaults to false. When it is true the coordinate is treated as GPS (WGS-84)
                // and converted into the map's coordinate system before the move.
                final boolean raw = methodCall.argument("raw") != null ? methodCall.argument("raw") : false;
                LatLng latLng = new LatLng(latitude, longitude);
                if (raw) {
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(latLng);
                    latLng = converter.convert();
                }
                MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(zoom).build());
                mMapView.getMap().setMapStatus(status);
                // Reclusters so the clustered icons match the new viewport at once.
                mClusterManager.cluster();
                result.success(null);
                break;
            }
            case "setMarkerIndex": {
                String id = methodCall.argument("id");
                Integer layoutIndex = methodCall.argument("layoutIndex");
                // layoutIndex is unboxed into setMarkerIndex's int parameter, so it must be
                // present.
                setMarkerIndex(id, layoutIndex);
                result.success(null);
                break;
            }
            case "addMarkers": {
                // Clearing first makes every call replace the whole clustered set, and a null list
                // leaves the map with no clustered items.
                mClusterManager.clearItems();
                List list = methodCall.argument("list");
                // Clustering defaults to on. The flag is written onto the manager before the items
                // are added.
                Boolean cluster = methodCall.argument("cluster") == null ? true : methodCall.argument("cluster");
                mClusterManager.isCluster = cluster;
                if (list == null) {
                    result.success(null);
                    return;
                }
                List items = new ArrayList<>();
                for (Map map : (List<Map>) list) {
                    // The per-point raw flag works as in goToLocation. latitude and longitude must
                    // be doubles, and id, name and subtitle must be strings.
                    final boolean raw = map.get("raw") == null ? false : (boolean) map.get("raw");
                    LatLng latLng = new LatLng((double) map.get("latitude"), (double) map.get("longitude"));
                    if (raw) latLng = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(latLng).convert();
                    // A missing color becomes -1, which LocationItem draws in its default style.
                    // state is passed through and may be null.
                    LocationItem item = new LocationItem(mContext, latLng,
                            (String) map.get("id"),
                            (String) map.get("name"),
                            (String) map.get("subtitle"),
                            map.get("color") != null ? (int) map.get("color") : -1,
                            (Boolean) map.get("state")
                    );
                    items.add(item);
                }
                mClusterManager.addItems(items);
                mClusterManager.cluster();
                // Logs how many items were added.
                Log.i(BmapView.class.getSimpleName(), items.size() + "");
                result.success(null);
                break;
            }
            case "clearOverlay":
                // Wipes every overlay on the map, not just the addMarker markers. It also forgets
                // their ids, so setMarkerIndex ignores them afterwards.
                clearOverlay();
                result.success(null);
                break;
            case "clearMarkers":
                // Removes only the clustered items; addMarker markers and the track remain.
                mClusterManager.clearItems();
                result.success(null);
                break;
            case "getMyLocation":
                // Moves the camera to the defaultLocation given at creation, not to the position
                // fed through setMyLocationData. Without a default it only answers.
                if (mDefaultLocation != null) {
                    MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(mDefaultLocation).zoom(zoom).build());
                    mMapView.getMap().setMapStatus(status);
                    mClusterManager.cluster();
                }
                result.success(null);
                break;
            case "setMyLocationData":
                // The Dart keys are radiu, direction, latitude and longitude, and all must arrive
                // as doubles or the cast fails.
                setMyLocationData(
                        (double) methodCall.argument("radiu"),
                        (double) methodCall.argument("direction"),
                        (double) methodCall.argument("latitude"),
                        (double) methodCall.argument("longitude"));
                result.success(null);
                break;
            case "setMapStatus":
                // points is a list of latitude/longitude maps, and the camera is fitted around
                // them.
                setMapStatus(methodCall.argument("points"));
                result.success(null);
                break;
            case "setScaleControlPosition":
                // The same point places both the scale control and the zoom controls.
                setScaleControlPosition(new Point((Integer) methodCall.argument("x"), (Integer) methodCall.argument("y")));
                result.success(null);
                break;
            case "addTrack": {
                // The previous track is removed before anything else, so even a null points list
                // leaves the map with no track.
                if (mPolyline != null) mPolyline.remove();
                if (mOverlays != null) {
                    for (Overlay overlay : mOverlays) {
                        overlay.remove();
                    }
                }
                mOverlays = new ArrayList<>();
                List<LatLng> latLngs = new ArrayList<>();
                List list = methodCall.argument("points");
                if (list == null) {
                    result.success(null);
                    return;
                }
                // index counts from 1, so the first point takes the start icon and the point at
                // list.size() takes the end icon. With a single point the start test wins and no
                // end icon is drawn. For example, 4 points give start, bubble, bubble, end.
                int index = 0;
                List<OverlayOptions> markerOptions = new ArrayList<>();
                IconGenerator iconGenerator = new IconGenerator(mContext);
                iconGenerator.setBackgroundResource(R.drawable.roundrect_drawable);
                iconGenerator.setTextAppearance(R.style.Bubble_TextAppearance_Light);
                for (Map map : (List<Map>) list) {
                    index++;
                    final boolean raw = map.get("raw") == null ? false : (boolean) map.get("raw");
                    LatLng latLng = new LatLng((double) map.get("latitude"), (double) map.get("longitude"));
                    // A converter is built for every point but used only when raw is true; other
                    // points keep their coordinates as given.
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(latLng);
                    if (raw) {
                        latLng = converter.convert();
                    }
                    latLngs.add(latLng);
                    Bitmap bitmap;
                    // top marks pin icons, which are anchored at their bottom edge so the tip sits
                    // on the point. Middle bubbles are anchored at their centre.
                    boolean top = true;
                    if (index == 1) {
                        bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_track_start);
                    } else if (index == list.size()) {
                        bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_track_end);
                    } else {
                        iconGenerator.setBackgroundResource(R.drawable.roundrect_drawable);
                        // Middle points get a blank-text bubble on the rounded background.
                        bitmap = iconGenerator.makeIcon("  ", null);
                        top = false;
                    }
                    final OverlayOptions tempOverlayOptions = new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                            .anchor(0.5f, top ? 1f : 0.5f)
                            .draggable(true)
                            .flat(true)
                            .scaleX(0.5f)
                            .scaleY(0.5f)
                            .alpha(1f);
                    markerOptions.add(tempOverlayOptions);
                }
                // A line needs at least two points, so a one-point track draws just its marker.
                if (latLngs.size() > 1) {
                    final OverlayOptions polylineOptions = new PolylineOptions()
                            .points(latLngs)
                            .width(15)
                            .customTexture(BitmapDescriptorFactory.fromAsset("icon_track_road.png"))
                            .dottedLine(true);
                    mPolyline = mMapView.getMap().addOverlay(polylineOptions);
                }
                // addOverlays returns the overlays it created; they are kept so the next addTrack
                // or clearTrack can remove them.
                mOverlays = mMapView.getMap().addOverlays(markerOptions);
                result.success(null);
                break;
            }
            case "clearTrack":
                // Nulls the line and empties the list, so a repeated clearTrack or the next
                // addTrack finds nothing left to remove.
                if (mPolyline != null) {
                    mPolyline.remove();
                    mPolyline = null;
                }
                if (mOverlays != null) {
                    for (Overlay overlay : mOverlays) {
                        overlay.remove();
                    }
                    mOverlays.clear();
                }
                result.success(null);
                break;
            case "dispose":
                // Same effect as the PlatformView dispose.
                mMapView.onDestroy();
                result.success(null);
                break;
            case "pause":
                // pause and resume pass the host lifecycle on to the MapView.
                mMapView.onPause();
                result.success(null);
                break;
            case "resume":
                mMapView.onResume();
                result.success(null);
                break;
            case "addHeatMap":
                // Each call adds another heat map layer; earlier layers are not removed here.
                addHeatMap(methodCall);
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void addHeatMap(MethodCall methodCall) {
        // list must be non-null, and each entry needs latitude, longitude and weight as doubles.
        List list = methodCall.argument("list");
        // Two-stop gradient: green from intensity 0.2, red at full intensity.
        int HEATMAP_COLOR[] = new int[]{
                Color.rgb(102, 225, 0),
                Color.rgb(255, 0, 0)
        };
        float HEATMAP_START_POINT[] = new float[]{0.2f, 1f};
        Gradient gradient = new Gradient(HEATMAP_COLOR, HEATMAP_START_POINT);
        Random ran = new Random();
        List<WeightedLatLng> heatPoints = new ArrayList<WeightedLatLng>();
        for (int i = 0; i < list.size(); i++) {
            Map o = (Map) list.get(i);

            double lat = (double) o.get("latitude");
            // FLOOR cuts to five decimals toward negative infinity. For example, 39.123456 becomes
            // 39.12345 and -116.123456 becomes -116.12346.
            lat = new BigDecimal(lat).setScale(5, RoundingMode.FLOOR).doubleValue();
            double lon = (double) o.get("longitude");
            lon = new BigDecimal(lon).setScale(5, RoundingMode.FLOOR).doubleValue();
            final LatLng latLng = new LatLng(lat, lon);
            double weight = (double) o.get("weight");
            final WeightedLatLng weightedLatLng = new WeightedLatLng(latLng, weight);
            heatPoints.add(weightedLatLng);
        }

        final HeatMap heatMap = new HeatMap.Builder()
                .weightedData(heatPoints)
                .gradient(gradient)
                .radius(50)
                .build();
        mMapView.getMap().addHeatMap(heatMap);
    }

    private void clearOverlay() {
        // The ids are dropped together with the overlays, so a later lookup never reaches a
        // removed marker.
        mMarkerMap.clear();
        mMapView.getMap().clear();
    }

    private void setMarkerIndex(String id, int layoutIndex) {
        // Ids not returned by addMarker, or already cleared by clearOverlay, are ignored.
        final Marker marker = mMarkerMap.get(id);
        if (marker != null) {
            marker.setZIndex(layoutIndex);
        }
    }

    private void setScaleControlPosition(Point point) {
        mMapView.setScaleControlPosition(point);
        mMapView.setZoomControlsPosition(point);
    }

    /**
     * 当加载多个覆盖物如Marker时，通过计算自动适配合适的地图显示区域。
     *
     * @param points
     */
    private void setMapStatus(List<Map<String, Double>> points) {
        // Grows a bounds box until it covers every point; points must be non-null.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Map<String, Double> point : points) {
            builder.include(new LatLng(point.get("latitude"), point.get("longitude")));
        }
        // The fit area is the view size less 200 pixels in each dimension. For example, a 1080 by
        // 1920 view fits the bounds into 880 by 1720, leaving room at the edges.
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mMapView.getWidth() - 200, mMapView.getHeight() - 200);
        mMapView.getMap().setMapStatus(status);
    }

    /**
     * 配置定位数据
     *
     * @param radiu
     * @param direction
     * @param latitude
     * @param longitude
     */
    private void setMyLocationData(double radiu, double direction, double latitude, double longitude) {
        // The radius becomes the accuracy circle; it is narrowed to float, as is direction.
        MyLocationData data = new MyLocationData.Builder()
                .accuracy((float) radiu)
                .direction((float) direction)
                .latitude(latitude)
                .longitude(longitude)
                .build();
        mMapView.getMap().setMyLocationData(data);
    }

    private String addMarker(LatLng point, byte[] byteData) {
        BitmapDescriptor icon;
        // A null byte array uses the bundled map_icon; otherwise the bytes are decoded as an
        // image.
        if (byteData == null) {
            icon = BitmapDescriptorFactory.fromResource(R.drawable.map_icon);
        } else {
            Bitmap bitMap = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
            icon = BitmapDescriptorFactory.fromBitmap(bitMap);
        }
        OverlayOptions options = new MarkerOptions().position(point).icon(icon);
        //在地图上添加Marker，并显示
        final Marker marker = (Marker) mMapView.getMap().addOverlay(options);
        // The SDK id keys the marker in mMarkerMap and is returned to Dart, so setMarkerIndex and
        // marker taps use the same id.
        mMarkerMap.put(marker.getId(), marker);
        return marker.getId();
    }

}
