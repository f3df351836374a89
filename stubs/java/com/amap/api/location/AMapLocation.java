// Stand-in for AMap's AMapLocation (com.amap.api.location, not served): one location fix.
package com.amap.api.location;

public class AMapLocation {

    private final int errorCode;
    private final String city;

    AMapLocation(int errorCode, String city) {
        this.errorCode = errorCode;
        this.city = city;
    }

    /** 0 for a fix, else why there is none. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The fix's city. */
    public String getCity() {
        return city;
    }
}
