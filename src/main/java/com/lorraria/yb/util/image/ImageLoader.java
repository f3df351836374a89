/*
 * Decodes images off the main thread on a shared three-thread pool and posts each result back to
 * the main thread. A view's tag records the url it was last asked to show. A finished decode is
 * applied only if the tag still equals its url, so late results for a reused view are dropped.
 * decode reads a network stream for http(s) and a file for anything else.
 */
package com.lorraria.yb.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from a URL or a local file path into an ImageView. The decoding runs on a
 * background thread; the bitmap is set on the main thread.
 */
public class ImageLoader {

    /**
     * One instance, so every load shares the same pool.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    /** Daemon threads, so that pending loads never keep the process alive. */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the image at url (http(s) or a file path) in the view; until it has loaded, or when it
     * cannot be loaded, the view keeps what it shows. A view that has been given another url
     * meanwhile (a recycled row) keeps its newer image.
     */
    public void load(Context context, final ImageView imageView, final String url) {
        // The tag is set before the empty check, so an empty or null url still cancels the effect
        // of any earlier load pending for this view.
        imageView.setTag(url);
        if (url == null || url.isEmpty()) {
            return;
        }
        // At most three decodes run at once; further loads wait in the pool's queue.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                // A Handler on the main Looper runs the result on the UI thread, where views may
                // be changed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap means the decode failed, and the view is left as it is.
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any failure, from a malformed url to a dropped connection, becomes null.
            return null;
        }
    }
}
