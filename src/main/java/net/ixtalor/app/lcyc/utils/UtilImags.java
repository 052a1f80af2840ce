/*
 * Finds or creates a pictures directory for the app and returns its canonical path.
 */
package net.ixtalor.app.lcyc.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 图片保存目录
 */
public class UtilImags {

    /**
     * 可写的图片目录，建不成时抛出IOException
     */
    public static String getPicturesDir(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, and internal
        // storage is used then.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // mkdirs can fail, so a directory that neither exists nor could be made is reported as an
        // IOException.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir.getCanonicalPath();
    }
}
