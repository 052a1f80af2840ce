/*
 * Collects photo-picking settings into a Bundle and starts PickPhotoActivity with them for a
 * result. The Builder setters write keys that PickPhotoActivity reads. build sends the intent with
 * PICK_REQUEST_CODE so the caller's onActivityResult can match it and read the saved paths from
 * EXTRA_STRING_ARRAYLIST.
 */
package com.pelnotro.mylibrary.selectphoto.wq.photo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelnotro.mylibrary.selectphoto.yalantis.ucrop.UCrop;

/**
 * 选择图片的设置: build() 打开系统的图库 (可带相机), 结果以 onActivityResult 返回给发起的 Activity,
 * requestCode 为 PICK_REQUEST_CODE, 图片路径列表在 EXTRA_STRING_ARRAYLIST
 */
public class PickConfig {

    public static final int MODE_SINGLE_PICK = 1;
    public static final int MODE_MULTIP_PICK = 2;

    public static final int PICK_REQUEST_CODE = 10607;
    public static final String EXTRA_STRING_ARRAYLIST = "extra_string_array_list";

    /**
     * Package-private keys shared with PickPhotoActivity; changing a key here changes what the
     * activity reads.
     */
    static final String EXTRA_PICK_MODE = "extra_pick_mode";
    static final String EXTRA_MAX_SIZE = "extra_max_size";
    static final String EXTRA_IS_NEED_CROP = "extra_is_need_crop";
    static final String EXTRA_IS_NEED_CAMERA = "extra_is_need_camera";
    static final String EXTRA_IS_SQUARE_CROP = "extra_is_square_crop";

    public static class Builder {

        private Context context;
        /**
         * Every setter writes into this one Bundle, so a later call for the same key overwrites an
         * earlier one.
         */
        protected Bundle config = new Bundle();

        public Builder(Context context) {
            this.context = context;
            // Defaults are a single pick and a limit of 9; the limit applies only in multi-pick
            // mode.
            config.putInt(EXTRA_PICK_MODE, MODE_SINGLE_PICK);
            config.putInt(EXTRA_MAX_SIZE, 9);
        }

        public Builder pickMode(int pickMode) {
            config.putInt(EXTRA_PICK_MODE, pickMode);
            return this;
        }

        /**
         * 多选时最多几张
         */
        public Builder maxPickSize(int maxPickSize) {
            config.putInt(EXTRA_MAX_SIZE, maxPickSize);
            return this;
        }

        /**
         * 系统图库自定列数, 此值不再使用
         */
        public Builder spanCount(int spanCount) {
            return this;
        }

        /**
         * Cropping happens only when both this flag and isSqureCrop are true; either flag alone
         * has no effect.
         */
        public Builder isneedcrop(boolean isneedcrop) {
            config.putBoolean(EXTRA_IS_NEED_CROP, isneedcrop);
            return this;
        }

        /**
         * When true, the picker is wrapped in a chooser that also offers the camera.
         */
        public Builder isneedcamera(boolean isneedcamera) {
            config.putBoolean(EXTRA_IS_NEED_CAMERA, isneedcamera);
            return this;
        }

        /**
         * 裁剪为正方形 (取中间部分)
         */
        public Builder isSqureCrop(boolean isSqureCrop) {
            config.putBoolean(EXTRA_IS_SQUARE_CROP, isSqureCrop);
            return this;
        }

        public Builder setUropOptions(UCrop.Options options) {
            // Copies the format and quality entries present at this moment; values set on the
            // options afterwards are not picked up.
            config.putAll(options.getOptionBundle());
            return this;
        }

        protected Intent pickIntent(Context context) {
            return new Intent(context, PickPhotoActivity.class).putExtras(config);
        }

        /**
         * The context given to the constructor must be an Activity, or the cast fails.
         */
        public void build() {
            ((Activity) context).startActivityForResult(pickIntent(context), PICK_REQUEST_CODE);
        }
    }
}
