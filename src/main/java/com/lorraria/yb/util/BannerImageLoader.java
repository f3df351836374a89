/*
 * Adapts the banner library's loader to the app's ImageLoader, turning each banner path object
 * into a string first.
 */
package com.lorraria.yb.util;

import android.content.Context;
import android.widget.ImageView;

import com.lorraria.yb.util.image.ImageLoader;

/**
 * Shows the home page banner's images through the app's image loader.
 */
public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // A null path becomes the non-empty text "null", which is tried as a file path, so the
        // view keeps what it shows.
        ImageLoader.getInstance().load(context, imageView, String.valueOf(path));
    }
}
