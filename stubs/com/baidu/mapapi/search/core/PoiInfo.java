// Stand-in for Baidu's search SDK (not served; it needs Baidu's servers): a small working replacement over places.tsv.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Not Parcelable in this stub, unlike the SDK's PoiInfo, though it keeps describeContents.
 */
public class PoiInfo implements Cloneable {
    public enum POITYPE {
        POINT(0), BUS_STATION(1), BUS_LINE(2), SUBWAY_STATION(3), SUBWAY_LINE(4);

        private final int value;

        POITYPE(int value) {
            this.value = value;
        }

        public int getInt() {
            return value;
        }
    }

    public String uid, name, address, province, city, area, street, streetNumber, phoneNum, postCode, direction;
    public POITYPE type;
    public LatLng location;
    public int adcode, cityCode, distance;

    PoiInfo copy() {
        try {
            return (PoiInfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public int describeContents() {
        return 0;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    /**
     * Always null here; the SDK returns the place's street id.
     */
    public String getStreetId() {
        return null;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPostCode() {
        return postCode;
    }

    public POITYPE getType() {
        return type;
    }

    public String getDirection() {
        return direction;
    }

    public int getDistance() {
        return distance;
    }
}
