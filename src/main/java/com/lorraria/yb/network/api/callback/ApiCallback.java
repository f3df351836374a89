/*
 * Adapts an RxJava observer to two callbacks. Each emitted value goes to onSuccess. An error goes
 * to onFailure, with the code taken from an ApiClient.ApiException, or NETWORK_ERROR for any other
 * throwable. Completion does nothing.
 */
package com.lorraria.yb.network.api.callback;

import com.lorraria.yb.network.ApiClient;

import io.reactivex.observers.DisposableObserver;

/**
 * Receives one Api answer: {@link #onSuccess} with its value, or {@link #onFailure} with the server's
 * code and message ({@link #NETWORK_ERROR} and the error's text when no answer could be read).
 */
public abstract class ApiCallback<T> extends DisposableObserver<T> {
    /** Failure code when the server could not be reached or its answer could not be read. */
    public static final int NETWORK_ERROR = -1;

    public abstract void onSuccess(T t);

    public abstract void onFailure(int code, String msg);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // Only an ApiException carries a server code; every other throwable falls to NETWORK_ERROR
        // below, with its own message.
        if (e instanceof ApiClient.ApiException) {
            onFailure(((ApiClient.ApiException) e).code, e.getMessage());
        } else {
            onFailure(NETWORK_ERROR, e.getMessage());
        }
    }

    /**
     * Completion needs no callback: any value has already reached onSuccess.
     */
    @Override
    public void onComplete() {
    }
}
