/*
 * Records itself as the static instance in onCreate. Until then getInstance returns null, and both
 * SessionManager and AppConfig reach their preferences through it.
 */
package com.lorraria.yb.base;

import android.app.Application;

/**
 * The application. getInstance() gives the running instance to code that has no Context of its own.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
