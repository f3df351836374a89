// Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib, not served).
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** Images. */
    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    /** The media type for images. */
    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
