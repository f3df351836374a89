/*
 * Plugs the image picker into the app's image loading: a shared instance implements ImageEngine
 * and forwards each request to ImageLoader.
 */
package com.lorraria.yb.util.image;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * The image picker's engine: loads through the app's {@link ImageLoader}.
 */
public class PictureImageEngine implements ImageEngine {

    private static final PictureImageEngine INSTANCE = new PictureImageEngine();

    public static PictureImageEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // The arguments are reordered: the engine receives the url before the view, and
        // ImageLoader takes the view before the url.
        ImageLoader.getInstance().load(context, imageView, url);
    }
}
