/*
 * Bridges a Flutter method channel to the Baidu location and search SDKs and to external map apps
 * on Android. Dart calls arrive in onMethodCall, which reads the arguments and sends each call to
 * a private helper. Location, reverse-geocode and POI search answer later from SDK callbacks,
 * while the other calls answer at once. Location fixes are pushed back to Dart over the same
 * channel as onReceiveLocation calls. The one LocationClient, built in the constructor, is shared
 * by the start, stop and foreground-notification calls.
 */
package com.example.baidu_map;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles every call on the channel and owns the location client used for the whole plugin
 * lifetime.
 */
public class BaiduMapPlugin implements MethodCallHandler {

  /**
   * Supplies the context, the current activity and the messenger; the navigation helpers and the
   * notification builder all start from this activity.
   */
  private final Registrar mRegistrar;
  /**
   * Kept so the location listener can call back into Dart, not only answer incoming calls.
   */
  private final MethodChannel mChannel;

  /**
   * Created and configured once in the constructor; the start, stop and foreground calls all act
   * on this same instance.
   */
  private LocationClient mLocationClient;

  /**
   * Sets up the location client before any Dart call arrives, so the listener and options are
   * already in place when startLocation runs.
   */
  public BaiduMapPlugin(MethodChannel methodChannel, Registrar registrar) {
    this.mChannel = methodChannel;
    this.mRegistrar = registrar;

    mLocationClient = new LocationClient(registrar.context());
    LocationClientOption option = new LocationClientOption();
    option.setOpenGps(true);// 打开gps
    // Fixes come back in bd09ll coordinates, so every latitude and longitude sent to Dart is in
    // this type, and goToBaiduMap can use them without conversion.
    option.setCoorType("bd09ll"); // 设置坐标类型
    // A 1000 ms span makes the client report repeatedly, about once a second, after start, rather
    // than giving a single fix.
    option.setScanSpan(1000);
    option.setIsNeedAddress(true);// 地址信息
    option.setNeedNewVersionRgc(true);// 设置使用新版地址信息

    // The listener must be registered before start, or fixes arriving before registration would be
    // lost.
    mLocationClient.registerLocationListener(mLocationListener);
    mLocationClient.setLocOption(option);
  }

  /**
   * Creates the channel, installs a new plugin as its handler and registers the native map view
   * factory on the same messenger.
   */
  public static void registerWith(Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "com.example.baidu_map");
    channel.setMethodCallHandler(new BaiduMapPlugin(channel, registrar));
    registrar.platformViewRegistry().registerViewFactory("com.example.baidu_map/baidu_map", new BmapViewFactory(registrar.messenger(), registrar.activity()));
  }

  @Override
  public void onMethodCall(MethodCall call, Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if(call.method.equals("init")){
      String ak=call.argument("Android");
      init(ak,result);
    }else if(call.method.equals("startLocation")){
      startLocation(result);
    }else if(call.method.equals("stopLocation")){
      stopLocation(result);
    }else if(call.method.equals("searchInCity")){
      String city=call.argument("city");
      String keyword=call.argument("keyword");
      // call.argument returns a boxed value, so pageNum must be present and sent as an int, or
      // unboxing fails.
      int pageNum=call.argument("pageNum");
      searchInCity(city,keyword,pageNum,result);
    }else if(call.method.equals("searchNearby")){

      // Here radius must arrive as a double and is cast to int later. In reverseGeoCode it must
      // arrive as an int.
      double radius=call.argument("radius");
      double lat=call.argument("latitude");
      double lon=call.argument("longitude");
      String keyword=call.argument("keyword");
      int pageNum=call.argument("pageNum");
      searchNearby(radius,lat,lon,keyword,pageNum,result);
    }else if(call.method.equals("reverseGeoCode")){
      int radius=call.argument("radius");
      double lat=call.argument("latitude");
      double lon=call.argument("longitude");
      int pageNum=call.argument("pageNum");

      reverseGeoCode(radius,lat,lon,pageNum,result);

    }else if(call.method.equals("goToBaiduMap")){
      double lat=call.argument("latitude");
      double lon=call.argument("longitude");
      String name=call.argument("name");
      goToBaiduMap(lat,lon,name,result);
    }else if(call.method.equals("goToGaodeMap")){
      double lat=call.argument("latitude");
      double lon=call.argument("longitude");
      String name=call.argument("name");
      goToGaodeMap(lat,lon,name,result);
    }else if(call.method.equals("goToTencentMap")){
      double lat=call.argument("latitude");
      double lon=call.argument("longitude");
      String name=call.argument("name");
      goToTencentMap(lat,lon,name,result);
    }else if(call.method.equals("getDistance")){
      // Each point must be a map whose latitude and longitude values arrive as doubles, because
      // they are cast to Double.
      Map<String, Object> p1=call.argument("p1");
      Map<String, Object> p2=call.argument("p2");
      getDistance(new LatLng((Double)p1.get("latitude"),(Double)p1.get("longitude")),
              new LatLng((Double)p2.get("latitude"),(Double)p2.get("longitude")),result);
    }
    else if(call.method.equals("showLocationFN")){
      // Answers true as soon as the notification has been handed to the location client.
      showForegroundNotification();
      result.success(true);
    }
    else if(call.method.equals("closeLocationFN")){
      closeForegroundNotification();
      result.success(true);
    }

    else {
      result.notImplemented();
    }
  }

  /**
   * Builds a notification whose tap reopens the current activity's class. It then passes the
   * notification to the location client, so locating can continue in the foreground while the app
   * is in the background.
   */
  private void showForegroundNotification() {
    Notification.Builder builder = new Notification.Builder(mRegistrar.activeContext());
    Intent nfIntent = new Intent(mRegistrar.activeContext(), mRegistrar.activity().getClass());
    builder.setContentIntent(PendingIntent.getActivity(mRegistrar.activeContext(), 0, nfIntent, 0)) // 设置PendingIntent
            .setContentTitle("智慧街") // 设置下拉列表里的标题
            .setSmallIcon(R.drawable.map_icon) // 设置状态栏内的小图标
            .setContentText("智慧街正在后台运行") // 设置上下文内容
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis());
    Notification notification = builder.build();
    // 1001 is the id the notification is shown under. Calling this again with the same id refers
    // to the same notification.
    mLocationClient.enableLocInForeground(1001, notification);
  }
  private void closeForegroundNotification() {
    mLocationClient.disableLocInForeground(true);
  }




  /**
   * Straight-line distance between the two points as computed by DistanceUtil, returned to Dart as
   * a double.
   */
  private void getDistance(LatLng p1,LatLng p2,Result result) {

      double distance = DistanceUtil.getDistance(p1, p2);
      result.success(distance);

  }

  /**
   * Each call uses its own GeoCoder, which lives until its callback runs, so several requests can
   * be in flight without sharing state.
   */
  private void reverseGeoCode(int radius,double lat,double lon,int pageNum,Result result) {
    GeoCoder mGeoCoder=GeoCoder.newInstance();
    mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
      @Override
      public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

      }

      @Override
      public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Any error code other than NO_ERROR goes to Dart as an error whose message is the enum
        // name.
        if (SearchResult.ERRORNO.NO_ERROR == reverseGeoCodeResult.error) {
          //构建主对象ReverseGeoCodeResult
          Map<String,Object> reverseGeoCodeResultMap=new HashMap<>();
          reverseGeoCodeResultMap.put("describeContents",reverseGeoCodeResult.describeContents());
          reverseGeoCodeResultMap.put("adcode",reverseGeoCodeResult.getAdcode());
          reverseGeoCodeResultMap.put("address",reverseGeoCodeResult.getAddress());
          reverseGeoCodeResultMap.put("businessCircle",reverseGeoCodeResult.getBusinessCircle());
          reverseGeoCodeResultMap.put("cityCode",reverseGeoCodeResult.getCityCode());
          reverseGeoCodeResultMap.put("sematicDescription",reverseGeoCodeResult.getSematicDescription());

          Map<String,Object> reverseGeoCodeResultAddressComponentMap=new HashMap<>();
          // The address detail is copied field by field into a nested map under addressDetail.
          ReverseGeoCodeResult.AddressComponent addressComponent=reverseGeoCodeResult.getAddressDetail();
          reverseGeoCodeResultAddressComponentMap.put("streetNumber",addressComponent.streetNumber);
          reverseGeoCodeResultAddressComponentMap.put("street",addressComponent.street);
          reverseGeoCodeResultAddressComponentMap.put("town",addressComponent.town);
          reverseGeoCodeResultAddressComponentMap.put("district",addressComponent.district);
          reverseGeoCodeResultAddressComponentMap.put("city",addressComponent.city);
          reverseGeoCodeResultAddressComponentMap.put("province",addressComponent.province);
          reverseGeoCodeResultAddressComponentMap.put("countryName",addressComponent.countryName);
          reverseGeoCodeResultAddressComponentMap.put("countryCode",addressComponent.countryCode);
          reverseGeoCodeResultAddressComponentMap.put("adcode",addressComponent.adcode);
          reverseGeoCodeResultAddressComponentMap.put("direction",addressComponent.direction);
          reverseGeoCodeResultAddressComponentMap.put("distance",addressComponent.distance);
          reverseGeoCodeResultMap.put("addressDetail",reverseGeoCodeResultAddressComponentMap);

          //构建POI检索List
          List<Map<String,Object>> poiInfosMap=new ArrayList<>();
          List<PoiInfo> poiInfoList=reverseGeoCodeResult.getPoiList();
          // A null POI list gives an empty allPoi list, so Dart always receives a list.
          if(poiInfoList!=null){
            for(PoiInfo poiInfo:reverseGeoCodeResult.getPoiList()){
              Map<String,Object> poiMap=new HashMap<>();
              poiMap.put("describeContents",poiInfo.describeContents());
              poiMap.put("address",poiInfo.getAddress());
              poiMap.put("area",poiInfo.getArea());
              poiMap.put("city",poiInfo.getCity());
              poiMap.put("direction",poiInfo.getDirection());
              poiMap.put("distance",poiInfo.getDistance());
              poiMap.put("name",poiInfo.getName());
              poiMap.put("phoneNum",poiInfo.getPhoneNum());
              poiMap.put("postCode",poiInfo.getPostCode());
              poiMap.put("province",poiInfo.getProvince());
              poiMap.put("uid",poiInfo.getUid());
              poiMap.put("streetId",poiInfo.getStreetId());
              // The POI type enum is sent as its integer value, or null when absent.
              poiMap.put("type",poiInfo.getType()==null?null:poiInfo.getType().getInt());
              Map<String,Object> latlng=new HashMap<>();
              latlng.put("latitude",poiInfo.location.latitude);
              latlng.put("longitude",poiInfo.location.longitude);
              poiMap.put("location",latlng);
              poiInfosMap.add(poiMap);
            }
          }
          reverseGeoCodeResultMap.put("allPoi",poiInfosMap);
          result.success(reverseGeoCodeResultMap);

        }else{
          result.error("BaiDuMap",reverseGeoCodeResult.error.name(),null);
        }

        // The coder is destroyed after replying, in both the success and the error branch. Each
        // coder therefore handles exactly one request.
        mGeoCoder.destroy();
      }
    });
    ReverseGeoCodeOption reverseGeoCodeOption=new ReverseGeoCodeOption();
    reverseGeoCodeOption.location(new LatLng(lat,lon));
    reverseGeoCodeOption.newVersion(0);
    reverseGeoCodeOption.radius(radius);
    reverseGeoCodeOption.pageNum(pageNum);
    // The request is sent only after the listener is set, so the answer cannot arrive with no
    // listener to take it.
    mGeoCoder.reverseGeoCode(reverseGeoCodeOption);

  }

  /**
   * Same pattern as searchInCity: a fresh PoiSearch per call, with the shared listener from
   * searchResult attached before the request is sent.
   */
  private void searchNearby(double radius,double lat,double lon,String keyword,int pageNum,Result result) {
    PoiSearch mPoiSearch=PoiSearch.newInstance();
    searchResult(result, mPoiSearch);

    PoiNearbySearchOption poiNearbySearchOption=new PoiNearbySearchOption();
    poiNearbySearchOption.location(new LatLng(lat,lon));
    // The cast drops the fraction, for example 1500.9 metres becomes 1500.
    poiNearbySearchOption.radius((int) radius);
    poiNearbySearchOption.keyword(keyword);
    poiNearbySearchOption.pageNum(pageNum);
    mPoiSearch.searchNearby(poiNearbySearchOption);

  }

  /**
   * Keyword search limited to one city; pageNum selects which page of results to return.
   */
  private void searchInCity(String city,String keyword,int pageNum,Result result) {
    PoiSearch mPoiSearch=PoiSearch.newInstance();
    searchResult(result, mPoiSearch);

    PoiCitySearchOption poiCitySearchOption=new PoiCitySearchOption();
    poiCitySearchOption.city(city);
    poiCitySearchOption.keyword(keyword);
    poiCitySearchOption.pageNum(pageNum);
    mPoiSearch.searchInCity(poiCitySearchOption);
  }

  /**
   * Attaches the one reply path shared by both POI searches. The listener captures this call's
   * Result and PoiSearch, so each search answers and cleans up its own call.
   */
  private void searchResult(final Result result, final PoiSearch mPoiSearch) {
    mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
      @Override
      public void onGetPoiResult(PoiResult poiResult) {
        if (SearchResult.ERRORNO.NO_ERROR == poiResult.error) {
          // The reply is a map with a single key, allPoi, holding one map per POI.
          Map<String,Object> poiInfosMap=new HashMap<>();
          List<Map<String,Object>> poiInfos=new ArrayList<>();
          List<PoiInfo> poiInfoList=poiResult.getAllPoi();
          if(poiInfoList!=null){
            for(PoiInfo poiInfo:poiResult.getAllPoi()){
              Map<String,Object> poiInfoMap=new HashMap<>();
              poiInfoMap.put("describeContents",poiInfo.describeContents());
              poiInfoMap.put("address",poiInfo.getAddress());
              poiInfoMap.put("area",poiInfo.getArea());
              poiInfoMap.put("city",poiInfo.getCity());
              poiInfoMap.put("direction",poiInfo.getDirection());
              poiInfoMap.put("distance",poiInfo.getDistance());
              poiInfoMap.put("name",poiInfo.getName());
              poiInfoMap.put("phoneNum",poiInfo.getPhoneNum());
              poiInfoMap.put("postCode",poiInfo.getPostCode());
              poiInfoMap.put("province",poiInfo.getProvince());
              poiInfoMap.put("uid",poiInfo.getUid());
              poiInfoMap.put("streetId",poiInfo.getStreetId());
              poiInfoMap.put("type",poiInfo.getType()==null?null:poiInfo.getType().getInt());
              Map<String,Object> latlng=new HashMap<>();
              latlng.put("latitude",poiInfo.location.latitude);
              latlng.put("longitude",poiInfo.location.longitude);
              poiInfoMap.put("location",latlng);
              poiInfos.add(poiInfoMap);
            }
          }
          // An empty or null POI list still answers with allPoi set to an empty list.
          poiInfosMap.put("allPoi",poiInfos);
          result.success(poiInfosMap);
        }else{
          result.error("BaiDuMap",poiResult.error.name(),null);
        }
        // Destroying the search here ties its lifetime to exactly one result callback.
        mPoiSearch.destroy();
      }

      // The detail and indoor callbacks are required by the interface, but these searches only
      // read the plain POI result.
      @Override
      public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

      }

      @Override
      public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

      }

      @Override
      public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

      }
    });
  }

  /**
   * Replies true whether or not the client was running.
   */
  private void stopLocation(Result result){
    if(mLocationClient!=null) {
      mLocationClient.stop();
    }
    result.success(true);
  }

  /**
   * Starts periodic fixes; results do not come back through this Result but through
   * onReceiveLocation calls on the channel.
   */
  private void startLocation(Result result){
    mLocationClient.start();
    result.success(true);
  }

  /**
   * Runs once per fix while the client is started, forwarding a small subset of BDLocation to
   * Dart.
   */
  private BDAbstractLocationListener mLocationListener=new BDAbstractLocationListener() {

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A null fix is still reported, as a null argument, so Dart sees every callback.
        if(bdLocation==null){
            mChannel.invokeMethod("onReceiveLocation",null);
            return;
        }
        Map<String,Object> m=new HashMap<>();
        m.put("city",bdLocation.getCity());
        m.put("street",bdLocation.getStreet());
        m.put("direction",bdLocation.getDirection());
        m.put("latitude",bdLocation.getLatitude());
        m.put("longitude",bdLocation.getLongitude());
        m.put("radius",bdLocation.getRadius());
        mChannel.invokeMethod("onReceiveLocation",m);
    }
  };

  /**
   * Initializes the SDK with the application context. Any exception is only logged, and the call
   * still answers true.
   */
  private void init(String ak, Result result) {
      try {
          SDKInitializer.initialize(mRegistrar.context().getApplicationContext());
          Log.i("BaiduMapPlugin","初始化");
      } catch (Exception e){
          e.printStackTrace();
          Log.e("BaiduMapPlugin","错误:"+e.toString());
      }
    result.success(true);
  }

  /**
   * Opens a driving route in any app that handles the baidumap scheme, using the coordinates as
   * given.
   */
  private void goToBaiduMap(double lat,double lon,String name,Result result) {
    try {
      StringBuffer buffer = new StringBuffer("baidumap://map/direction")
              .append("?destination=latlng:").append(lat).append(",").append(lon)
              .append("|name:").append(Uri.encode(name)).append("&mode=").append("driving")
              .append("&src=").append(mRegistrar.context().getPackageName());
      Intent intent = new Intent();
      intent.setData(Uri.parse(buffer.toString()));
      mRegistrar.activity().startActivity(intent); // 启动调用
      result.success(true);
    } catch (Exception e) {
      result.error("百度地图","请先安装百度地图客户端",null);
    }
  }

  private void goToGaodeMap(double lat,double lon,String name,Result result) {
    try{
      // The point is passed through BD2GCJ before use, because this app takes different
      // coordinates than the bd09ll values Dart sends.
      LatLng latLng_gaode = BD2GCJ(new LatLng(lat, lon));

      StringBuffer buffer = new StringBuffer("androidamap://navi")
              .append("?sourceApplication=").append(mRegistrar.context().getPackageName())
              .append("&poiname=").append(Uri.encode(name))
              .append("&lat=").append(latLng_gaode.latitude)
              .append("&lon=").append(latLng_gaode.longitude)
              .append("&dev=").append(0)
              .append("&style=").append(2);
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buffer.toString()));
      // Setting the package sends the intent only to that app, so when it is missing the start
      // fails and the catch answers an error.
      intent.setPackage("com.autonavi.minimap");
      mRegistrar.activity().startActivity(intent);
      result.success(true);
    } catch (Exception e) {
      result.error("百度地图","请先安装高德地图客户端",null);
    }
  }

  private void goToTencentMap(double lat,double lon,String name,Result result) {
    try{
      LatLng latLng_tencent = BD2GCJ(new LatLng(lat, lon));

      // Builds a drive route plan URI to the converted point, with the name URI-encoded.
      StringBuffer buffer = new StringBuffer("qqmap://map/routeplan?type=drive")
              .append("&tocoord=").append(latLng_tencent.latitude).append(",").append(latLng_tencent.longitude)
              .append("&to=" + Uri.encode(name))
              .append("&referer=YOUR_TENCENT_MAP_KEY");
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buffer.toString()));
      // No package is set here, so any app registered for the qqmap scheme may open it.
      mRegistrar.activity().startActivity(intent);
      result.success(true);
    } catch (Exception e) {
      result.error("百度地图","请先安装腾讯地图客户端",null);
    }
  }

  /**
   * Runs the point through the SDK converter with BD09LL as the source type. A fresh converter is
   * used for each call.
   */
  private LatLng BD2GCJ (LatLng sourceLatLng){
    CoordinateConverter converter = new CoordinateConverter();
    converter.from(CoordinateConverter.CoordType.BD09LL);
    converter.coord(sourceLatLng);
    return converter.convert();
  }
}
