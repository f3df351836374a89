// Stand-in for PictureSelector (com.luck.picture.lib, not served): opens the platform's camera or
// gallery picker for a result with the caller's request code, and turns the result into the picked
// images as local files.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PictureSelector {

    /** Where the picked images are copied, and the camera writes (under the cache directory). */
    static final String DIR = "picture";

    private static Context appContext;
    /** The file a camera capture started by the last picker goes to; null for the gallery. */
    static File cameraFile;
    /** The most images the last picker may give back. */
    static int maxCount = Integer.MAX_VALUE;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** Picks from the gallery. */
    public PictureSelectionModel openGallery(int mimeType) {
        // mimeType is ignored and the gallery always asks for images, while the library lists
        // other media for other types.
        return new PictureSelectionModel(activity, false);
    }

    /** Takes a photo with the camera. */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    /** The images picked, as local files, from the result of a picker opened here. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        File camera = cameraFile;
        cameraFile = null;
        if (camera != null) {
            result.add(new LocalMedia(camera.getPath(), camera.length() > 0));
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size() && i < maxCount; i++) {
            result.add(toLocalFile(uris.get(i)));
        }
        return result;
    }

    /** A file: Uri as it is; a content: Uri copied into the cache, under a name that the same Uri always gets. */
    private static LocalMedia toLocalFile(Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new LocalMedia(uri.getPath(), true);
        }
        File dir = new File(appContext.getCacheDir(), DIR);
        File out = new File(dir, UUID.nameUUIDFromBytes(uri.toString().getBytes()) + ".jpg");
        dir.mkdirs();
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                os.write(buffer, 0, n);
            }
            return new LocalMedia(out.getPath(), true);
        } catch (IOException | RuntimeException e) {
            return new LocalMedia(out.getPath(), false);
        }
    }
}
