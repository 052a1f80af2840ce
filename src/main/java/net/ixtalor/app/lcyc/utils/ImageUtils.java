/*
 * Loads an image file downscaled by a power of two, so it stays close to 480x800 pixels.
 */
package net.ixtalor.app.lcyc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtils {
    private static final int REQ_WIDTH = 480;
    private static final int REQ_HEIGHT = 800;

    /**
     * 按 480x800 缩小读取图片
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        // Doubles the sample size while the halved image would still be at least 480x800. For a
        // 2000x3000 image, 1000x1500 fits, so the size becomes 2; at 500x750 the height is under
        // 800, so it stops at 2.
        while (options.outWidth / (inSampleSize * 2) >= REQ_WIDTH && options.outHeight / (inSampleSize * 2) >= REQ_HEIGHT) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
