// Stand-in for AMap's AMapLocationListener (com.amap.api.location, not served).
package com.amap.api.location;

/** Receives location fixes. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
