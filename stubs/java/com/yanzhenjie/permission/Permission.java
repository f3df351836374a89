// Stand-in for AndPermission's Permission (com.yanzhenjie.permission, not served): permission groups.
package com.yanzhenjie.permission;

import android.Manifest;

public final class Permission {

    private Permission() {
    }

    /** Platform permissions asked for together. */
    public static final class Group {
        /** Location. */
        public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
