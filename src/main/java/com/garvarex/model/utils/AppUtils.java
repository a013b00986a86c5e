package com.garvarex.model.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppUtils {

    public interface ICreateCameraAlbumImageCallback {
        /**
         * @param path the file the image was written to
         */
        void onSuccess(String path);
    }

    /**
     * Writes the bitmap as a JPEG into the public Pictures folder and has the media scanner add
     * it to the album. The callback (may be null) hears the file path.
     *
     * @return false when the file could not be written
     */
    public static boolean createCameraAlbumImage(Context context, Bitmap bitmap, String title,
            ICreateCameraAlbumImageCallback callback) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, title.replace(' ', '_') + "_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    return false;
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        if (callback != null) {
            callback.onSuccess(file.getAbsolutePath());
        }
        return true;
    }
}
