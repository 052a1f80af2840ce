/*
 * Holds output options for picked images as Bundle entries under fixed keys; PickConfig.Builder
 * copies them into its settings and PickPhotoActivity reads them when encoding.
 */
package com.pelnotro.mylibrary.selectphoto.yalantis.ucrop;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * 裁剪输出的设置
 */
public class UCrop {

    public static final String EXTRA_COMPRESSION_FORMAT_NAME = "com.pelnotro.mylibrary.ucrop.CompressionFormatName";
    public static final String EXTRA_COMPRESSION_QUALITY = "com.pelnotro.mylibrary.ucrop.CompressionQuality";

    public static class Options {

        private final Bundle mOptionBundle = new Bundle();

        public Bundle getOptionBundle() {
            // Returns the live Bundle itself, not a copy.
            return mOptionBundle;
        }

        /**
         * 输出图片的格式
         */
        public void setCompressionFormat(Bitmap.CompressFormat format) {
            // Stored as the enum name, so CompressFormat.valueOf can turn it back into the format.
            mOptionBundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name());
        }

        /**
         * 输出图片的质量 0-100
         */
        public void setCompressionQuality(int compressQuality) {
            mOptionBundle.putInt(EXTRA_COMPRESSION_QUALITY, compressQuality);
        }
    }
}
