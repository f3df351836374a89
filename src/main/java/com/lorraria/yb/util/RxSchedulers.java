/*
 * Offers one reusable transformer that moves a chain's subscription work onto the io scheduler and
 * its downstream callbacks onto the Android main thread.
 */
package com.lorraria.yb.util;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /** Subscribes on the io scheduler and delivers on the main thread. */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        // Applied with compose(); an observer placed after it may update views.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
