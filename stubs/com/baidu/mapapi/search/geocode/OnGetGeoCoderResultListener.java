// Stand-in for Baidu's search SDK (not served; it needs Baidu's servers): a small working replacement over places.tsv.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
