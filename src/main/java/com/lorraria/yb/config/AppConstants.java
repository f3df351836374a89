package com.lorraria.yb.config;

/**
 * Fixed values shared by the screens.
 */
public class AppConstants {

    /**
     * Appended to every web link the server hands out (those links carry no query of their own),
     * so the pages know they are shown inside the app.
     */
    public static final String sysQuery = "?from=app";
}
