// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib, not served): one picked image.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private final boolean ready;

    public LocalMedia(String path, boolean ready) {
        this.path = path;
        this.ready = ready;
    }

    /** The local file of the picked image. */
    public String getCompressPath() {
        return path;
    }

    /** Whether the picked image was made into that local file. */
    public boolean isCompressed() {
        // True when the copy succeeded, while the library sets it only after compressing the
        // image.
        return ready;
    }
}
