// Stand-in for Baidu's location SDK (not served; it needs the device and Baidu's servers).
// The device is Android's LocationManager (GPS provider): while started, each fix is converted to bd09ll and handed
// to the listeners, with city and street from the nearest place of the search data.
package com.baidu.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private int foregroundId = -1;
    private final LocationListener device = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            BDLocation location = new BDLocation();
            LatLng at = new LatLng(fix.getLatitude(), fix.getLongitude());
            if ("bd09ll".equals(option.coorType)) at = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(at).convert();
            location.latitude = at.latitude;
            location.longitude = at.longitude;
            location.radius = fix.getAccuracy();
            location.direction = fix.getBearing();
            if (option.isNeedAddress) {
                PoiInfo nearest = Places.nearest(at);
                location.city = nearest.city;
                location.street = nearest.street;
            }
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Asks for every GPS fix with no time or distance limit, ignoring the option's scan span and
     * openGps; Baidu's client paces updates by the scan span.
     */
    public void start() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, device, Looper.getMainLooper());
    }

    public void stop() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(device);
    }

    /**
     * Only posts the notification, whereas Baidu's client also runs its location service in the
     * foreground with it.
     */
    public void enableLocInForeground(int id, Notification notification) {
        foregroundId = id;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public void disableLocInForeground(boolean removeNotification) {
        if (removeNotification && foregroundId != -1) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(foregroundId);
        }
        foregroundId = -1;
    }
}
