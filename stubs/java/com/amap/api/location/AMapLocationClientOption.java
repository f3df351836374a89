// Stand-in for AMap's AMapLocationClientOption (com.amap.api.location, not served): how to locate.
// The stand-in device has one source of fixes, so the options are taken and change nothing.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Hight_Accuracy
    }

    /** Location mode. */
    public void setLocationMode(AMapLocationMode mode) {
    }

    /** Locate once only. */
    public void setOnceLocation(boolean onceLocation) {
    }

    /** Return the address (city) with the fix. */
    public void setNeedAddress(boolean needAddress) {
    }
}
