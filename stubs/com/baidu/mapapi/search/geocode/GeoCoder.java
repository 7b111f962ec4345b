// Stand-in for Baidu's search SDK (not served; it needs Baidu's servers): a small working replacement over places.tsv.
// Reverse geocoding: the address of the nearest place, with the places within the radius as its POI list (pages
// of 10); a point with no place within 50 km lies outside the data's cities and is not found.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        PoiInfo nearest = Places.nearest(option.location);
        if (nearest.distance > 50000) {
            r.error = ReverseGeoCodeResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            ReverseGeoCodeResult.AddressComponent a = new ReverseGeoCodeResult.AddressComponent();
            a.province = nearest.province;
            a.city = nearest.city;
            a.district = nearest.area;
            a.town = "";
            a.street = nearest.street;
            a.streetNumber = nearest.streetNumber;
            a.countryName = "中国";
            a.adcode = r.adcode = nearest.adcode;
            a.direction = nearest.direction;
            a.distance = String.valueOf(nearest.distance);
            r.addressDetail = a;
            r.address = nearest.province + nearest.address;
            r.businessCircle = nearest.area;
            r.cityCode = nearest.cityCode;
            r.sematicDescription = nearest.name + nearest.direction + nearest.distance + "米";
            r.poiList = Places.page(Places.near(option.location, option.radius), option.pageNum);
        }
        final OnGetGeoCoderResultListener to = listener;
        Places.answer(() -> to.onGetReverseGeoCodeResult(r));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
