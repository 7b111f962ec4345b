// Stand-in for Baidu's search SDK (not served; it needs Baidu's servers): a small working replacement over places.tsv.
// In a city: places of that city whose name or address holds the keyword. Nearby: those within the radius,
// nearest first. Pages of 10; the result reaches the listener later on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    private static boolean matches(PoiInfo place, String keyword) {
        return keyword == null || place.name.contains(keyword) || place.address.contains(keyword);
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : Places.all()) {
            if (option.city != null && (place.city.contains(option.city) || option.city.contains(place.city)) && matches(place, option.keyword)) found.add(place);
        }
        return answer(Places.page(found, option.pageNum));
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = Places.near(option.location, option.radius);
        found.removeIf(place -> !matches(place, option.keyword));
        return answer(Places.page(found, option.pageNum));
    }

    private boolean answer(List<PoiInfo> found) {
        final OnGetPoiSearchResultListener to = listener;
        Places.answer(() -> to.onGetPoiResult(new PoiResult(new ArrayList<>(found))));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
