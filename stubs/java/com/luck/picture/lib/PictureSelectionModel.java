// Stand-in for PictureSelector's PictureSelectionModel (com.luck.picture.lib, not served): the picker's
// options, under the names the app calls. The platform's picker draws its own screens, so theme,
// preview, crop and engine options are taken and have no effect.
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
    public PictureSelectionModel a(int themeStyle) {
        return this;
    }

    /** Fewest images to pick. */
    public PictureSelectionModel b(int minSelectNum) {
        return this;
    }

    /** How the picker loads thumbnails. */
    public PictureSelectionModel a(ImageEngine engine) {
        return this;
    }

    /** 1 one image, 2 several. */
    public PictureSelectionModel c(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /** Most images to pick. */
    public PictureSelectionModel d(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** Preview before picking. */
    public PictureSelectionModel a(boolean previewImage) {
        return this;
    }

    /** A camera tile in the gallery. */
    public PictureSelectionModel b(boolean isCamera) {
        return this;
    }

    /** Crop after picking. */
    public PictureSelectionModel c(boolean enableCrop) {
        return this;
    }

    /** Crop aspect ratio. */
    public PictureSelectionModel a(int x, int y) {
        return this;
    }

    /** Crop width in px (-1 none). */
    public PictureSelectionModel e(int width) {
        return this;
    }

    /** Crop height in px (-1 none). */
    public PictureSelectionModel f(int height) {
        return this;
    }

    /** Hand back the images as local files (always done). */
    public PictureSelectionModel d(boolean compress) {
        return this;
    }

    /** Opens the camera or the gallery; the result comes to onActivityResult with requestCode. */
    public void g(int requestCode) {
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
            PictureSelector.maxCount = selectionMode == MULTIPLE ? maxSelectNum : 1;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
