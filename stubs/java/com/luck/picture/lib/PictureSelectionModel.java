// Stand-in for PictureSelector's PictureSelectionModel (com.luck.picture.lib, not served): the picker's
// options. The platform's picker draws its own screens, so theme, preview, crop and engine options
// are taken and have no effect.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.luck.picture.lib.engine.ImageEngine;

import java.io.File;

public class PictureSelectionModel {

    /** Selection mode in which several images may be picked. */
    private static final int MULTIPLE = 2;

    private final Activity activity;
    private final boolean camera;
    private int selectionMode = 1;
    private int maxSelectNum = 9;

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    /** Theme of the picker screens. */
    public PictureSelectionModel theme(int themeStyle) {
        return this;
    }

    /** Fewest images to pick. */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        // The minimum is ignored here, so the user may finish with fewer images, while the library
        // will not complete a selection below it.
        return this;
    }

    /** How the picker loads thumbnails. */
    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        return this;
    }

    /** 1 one image, 2 several. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /** Most images to pick. */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** Preview before picking. */
    public PictureSelectionModel previewImage(boolean previewImage) {
        return this;
    }

    /** A camera tile in the gallery. */
    public PictureSelectionModel isCamera(boolean isCamera) {
        // Ignored here because the platform picker is opened as it is, while the library puts a
        // camera tile first in its own gallery grid.
        return this;
    }

    /** Crop after picking. */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    /** Crop aspect ratio. */
    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    /** Crop width in px (-1 none). */
    public PictureSelectionModel cropWidth(int width) {
        return this;
    }

    /** Crop height in px (-1 none). */
    public PictureSelectionModel cropHeight(int height) {
        return this;
    }

    /** Hand back the images as local files (always done). */
    public PictureSelectionModel compress(boolean compress) {
        // The argument is ignored and no image is compressed here, because the picks are only
        // copied, while the library shrinks the images when this is true.
        return this;
    }

    /** Opens the camera or the gallery; the result comes to onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            File dir = new File(activity.getCacheDir(), PictureSelector.DIR);
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            PictureSelector.cameraFile = file;
            PictureSelector.maxCount = 1;
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == MULTIPLE && maxSelectNum > 1);
            PictureSelector.cameraFile = null;
            // The platform picker cannot cap the count, so the cap is only stored here and extra
            // picks are dropped when the result is read, while the library stops the user at the
            // maximum.
            PictureSelector.maxCount = selectionMode == MULTIPLE ? maxSelectNum : 1;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
