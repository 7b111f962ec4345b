// Stand-in for Baidu's location SDK (not served; it needs the device and Baidu's servers).
package com.baidu.location;

public class BDLocation {
    double latitude, longitude;
    float radius, direction;
    String city, street;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }
}
