/*
 * A singleton that reports where downloads are stored, preferring the app's external Download
 * folder and falling back to internal files/.
 */
package com.lorraria.yb.util;

import android.content.Context;
import android.os.Environment;

import com.lorraria.yb.base.App;

import java.io.File;

/**
 * The app's file locations.
 */
public class FileUtil {

    private static final FileUtil INSTANCE = new FileUtil();

    public static FileUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The folder that downloads (the update archive) go to: the app's external Download folder,
     * or files/ when there is no external storage.
     */
    public String getDownloadDir() {
        // The context comes from App, so callers need not pass one.
        Context context = App.getInstance();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is not available, hence the
        // fallback.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
