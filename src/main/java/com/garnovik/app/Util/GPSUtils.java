/*
 * Lazily created singleton that reads the network provider's last cached location as a
 * longitude-latitude string.
 */
package com.garnovik.app.Util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 网络定位
 */
public class GPSUtils {

    private static GPSUtils instance;

    public static synchronized GPSUtils getInstance() {
        if (instance == null) {
            instance = new GPSUtils();
        }
        return instance;
    }

    /**
     * 网络定位最后一次的位置，"经度,纬度"；没有位置或没有定位权限时返回空串。
     */
    public String getLngAndLatWithNetwork(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Returns the last fix the system cached and requests no new location, so the value
            // may be stale or missing.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                // Longitude comes first, for example "116.39,39.91".
                return location.getLongitude() + "," + location.getLatitude();
            }
        } catch (SecurityException e) {
            // A missing location permission is logged and reported as the empty string.
            e.printStackTrace();
        }
        return "";
    }
}
