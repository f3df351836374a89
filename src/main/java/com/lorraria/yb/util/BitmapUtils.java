/*
 * Turns base64 text into a Bitmap: it decodes the text to bytes and lets BitmapFactory read them.
 */
package com.lorraria.yb.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * Decodes a base64 image (such as the captcha PNG).
     * Returns null when the text is empty or is not an image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (StringUtils.isEmpty(base64)) {
            return null;
        }
        // Text that is not valid base64 makes Base64.decode throw IllegalArgumentException, and
        // nothing here catches it.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are in no image format it knows.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
