// Stand-in for Baidu's search SDK (not served; it needs Baidu's servers): a small working replacement over places.tsv.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Not Parcelable in this stub, unlike the SDK's ReverseGeoCodeResult.
 */
public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String streetNumber, street, town, district, city, province, countryName, direction, distance;
        public int countryCode, adcode;
    }

    String address, businessCircle, sematicDescription;
    int adcode, cityCode;
    AddressComponent addressDetail;
    List<PoiInfo> poiList;

    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public String getBusinessCircle() {
        return businessCircle;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public int getAdcode() {
        return adcode;
    }

    public int getCityCode() {
        return cityCode;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
