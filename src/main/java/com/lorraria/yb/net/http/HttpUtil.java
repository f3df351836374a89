/*
 * Runs file downloads on one shared OkHttp client. download enqueues a GET tagged with the
 * caller's tag, streams the body to the callback's file, and relays every result to the main
 * thread through post. cancel finds queued and running calls by that tag. post then drops anything
 * still pending for a cancelled call.
 */
package com.lorraria.yb.net.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plain HTTP downloads (outside the Api), cancellable by tag.
 */
public class HttpUtil {
    /**
     * One client for all downloads, so cancel can find every call through its dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * GETs url into callback's file, reporting progress (params: its only caller passes null).
     * The callbacks run on the main thread; a cancelled download reports nothing more.
     */
    public static void download(String url, Map<String, String> params, final HttpCallback.FileCallback callback,
                                Object tag) {
        CLIENT.newCall(new Request.Builder().url(url).tag(tag).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                post(call, () -> callback.onError(call, e));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx answer is reported as onResponse(null), not onError, and no file
                    // is written.
                    if (!response.isSuccessful()) {
                        post(call, () -> callback.onResponse(null));
                        return;
                    }
                    final File file = new File(callback.dir, callback.fileName);
                    // contentLength is -1 when the length is unknown; progress then stays 0.
                    final long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Example: 4096 of 16384 bytes gives 25.0.
                            final float progress = total > 0 ? done * 100f / total : 0;
                            // One post per buffer read, so progress may arrive many times for one
                            // download.
                            post(call, () -> callback.onProgress(progress, total));
                        }
                    }
                    // Posted after the streams have closed, so the file is complete when the
                    // callback receives it.
                    post(call, () -> callback.onResponse(file));
                } catch (final IOException e) {
                    post(call, () -> callback.onError(call, e));
                }
            }
        });
    }

    /** Stops the downloads started with tag. */
    public static void cancel(Object tag) {
        for (Call call : CLIENT.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        // Both lists are checked because a call may still be waiting or already running. tag must
        // be non-null, since equals is called on it.
        for (Call call : CLIENT.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static void post(final Call call, final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Checked on the main thread when the task runs, so callbacks posted before cancel was
            // called are dropped too.
            if (!call.isCanceled()) {
                runnable.run();
            }
        });
    }
}
