/*
 * Stores one long, the time of the last update check, in the private "app_config" preferences
 * reached through App's instance.
 */
package com.lorraria.yb.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorraria.yb.base.App;

/**
 * App settings kept across restarts.
 */
public class AppConfig {

    private static final String KEY_LAST_CHECK_UPDATE = "last_check_update_time";

    /**
     * Fetched on each call, so App.onCreate must have run first.
     */
    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /**
     * When the last update check was sent, in milliseconds; 0 before the first one.
     */
    public static long getLastCheckUpdateTime() {
        return prefs().getLong(KEY_LAST_CHECK_UPDATE, 0L);
    }

    public static void setLastCheckUpdateTime(long time) {
        // apply() writes to disk in the background; a read right afterwards already sees the new
        // value in memory.
        prefs().edit().putLong(KEY_LAST_CHECK_UPDATE, time).apply();
    }
}
