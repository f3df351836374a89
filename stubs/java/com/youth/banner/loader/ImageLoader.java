// Stand-in for Banner's ImageLoader base class (com.youth.banner, not served): shows one banner image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** The view one banner page shows. */
    public ImageView createImageView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    /** Shows the image at path in the view. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
