// Stand-in for Baidu's location SDK (not served; it needs the device and Baidu's servers).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
