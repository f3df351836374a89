// Stand-in for AMap's AMapLocationClient (com.amap.api.location, not served; a device): a fix whose city
// is the system property yb.location.city, or error code 12 (no fix) when it is unset or the app lacks
// the location permission.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

public class AMapLocationClient {

    /** The error code when there is no fix. */
    private static final int NO_FIX = 12;

    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    /** Location options. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Starts locating; the fix reaches the listener on the main thread. */
    public void startLocation() {
        final String city = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ? System.getProperty("yb.location.city") : null;
        // One fix is posted per startLocation call, whatever the options. AMap's client keeps
        // reporting fixes unless set to locate once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(city == null || city.isEmpty()
                            ? new AMapLocation(NO_FIX, null) : new AMapLocation(0, city));
                }
            }
        });
    }
}
