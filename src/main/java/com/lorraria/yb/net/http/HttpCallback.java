/*
 * Base for the callbacks of an HttpUtil download. HttpUtil posts onError, onProgress and
 * onResponse to the main thread, and FileCallback supplies where the body is written.
 */
package com.lorraria.yb.net.http;

import java.io.File;

import okhttp3.Call;

/**
 * Callbacks of one {@link HttpUtil} request, all on the main thread.
 */
public abstract class HttpCallback<T> {

    /** The request failed (no answer, or reading it failed). */
    public abstract void onError(Call call, Exception exception);

    /** The result; null when the server refused the request. */
    public abstract void onResponse(T response);

    /** progress: 0..100 percent of total bytes. */
    public void onProgress(float progress, long total) {
    }

    /** Saves the answer's body as the file fileName in folder dir. */
    public abstract static class FileCallback extends HttpCallback<File> {
        /**
         * Package-private so HttpUtil can read them. If dir is missing, opening the file fails,
         * and that failure reaches onError.
         */
        final String dir;
        final String fileName;

        public FileCallback(String dir, String fileName) {
            this.dir = dir;
            this.fileName = fileName;
        }
    }
}
