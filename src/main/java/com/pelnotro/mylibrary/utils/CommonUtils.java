/*
 * Static helpers that configure and launch shared screens. One asks for missing permissions
 * through PermissionsActivity. Two build photo-pick configurations, one from an Activity context
 * and one from a support Fragment. The last opens the APK download dialog activity with update
 * details passed as intent extras. None of them keeps any state between calls.
 */
package com.pelnotro.mylibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;

import com.pelnotro.mylibrary.activity.DailogDownloadAPKActivity;
import com.pelnotro.mylibrary.permission.PermissionsActivity;
import com.pelnotro.mylibrary.permission.PermissionsChecker;
import com.pelnotro.mylibrary.selectphoto.wq.photo.widget.PickConfig;
import com.pelnotro.mylibrary.selectphoto.wq.photo.widget.PickConfigFragment;
import com.pelnotro.mylibrary.selectphoto.yalantis.ucrop.UCrop;

/**
 * 常用工具类
 */

public class CommonUtils {
    /**
     * 申请所有权限
     *
     * @param activity    上下文
     * @param permissions 权限列表
     */
    public static void openAllPermission(Activity activity, String[] permissions) {
        // The fixed request code 0 is what the caller's activity-result handling receives for this
        // request.
        int requestCode = 0;
        PermissionsChecker mPermissionsChecker = new PermissionsChecker(activity);
        // The permission screen is started only when at least one of the listed permissions is
        // missing, so nothing happens when all are already granted.
        if (mPermissionsChecker.lacksPermissions(permissions)) {
            PermissionsActivity.startActivityForResult(activity, requestCode, permissions);
        }
    }


    /**
     * 选择图片
     *
     * @param context
     * @param isMultiselect
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void selectPhoto(Context context, boolean isMultiselect, boolean isCut, int maxPickSize, int spanCount, int actionBarcolor, int statusBarcolor) {
        // The pick mode comes from isMultiselect and is passed to the builder below in both
        // branches.
        int chose_mode;
        if (isMultiselect) {
            chose_mode = PickConfig.MODE_MULTIP_PICK;
        } else {
            chose_mode = PickConfig.MODE_SINGLE_PICK;
        }
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(1);
        // The multi-pick branch passes maxPickSize. The single-pick branch ignores it and turns on
        // camera capture and square cropping instead.
        if (isMultiselect) {
            new PickConfig.Builder(context)
                    .isneedcrop(isCut)
                    .setUropOptions(options)
                    .maxPickSize(maxPickSize)
                    .spanCount(spanCount)
                    .pickMode(chose_mode)
                    .build();
        } else {
            // In single-pick mode only isCut, the crop options and spanCount come from the caller.
            // Camera and square crop are always on.
            new PickConfig.Builder(context)
                    .isneedcrop(isCut)
                    .isneedcamera(true)
                    .isSqureCrop(true)
                    .setUropOptions(options)
                    .spanCount(spanCount)
                    .pickMode(chose_mode)
                    .build();
        }

    }

    /**
     * 选择图片
     *
     * @param fragment
     * @param isMultiselect
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void selectPhotoFragment(Fragment fragment, boolean isMultiselect, boolean isCut, int maxPickSize, int spanCount, int actionBarcolor, int statusBarcolor) {
        // Same mode choice and branches as selectPhoto, but the builder takes the Fragment, so the
        // pick result belongs to that fragment and not to an activity.
        int chose_mode;
        if (isMultiselect) {
            chose_mode = PickConfig.MODE_MULTIP_PICK;
        } else {
            chose_mode = PickConfig.MODE_SINGLE_PICK;
        }
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(1);
        if (isMultiselect) {
            new PickConfigFragment.Builder(fragment)
                    .isneedcrop(isCut)
                    .setUropOptions(options)
                    .maxPickSize(maxPickSize)
                    .spanCount(spanCount)
                    .pickMode(chose_mode)
                    .build();
        } else {
            new PickConfigFragment.Builder(fragment)
                    .isneedcrop(isCut)
                    .isneedcamera(true)
                    .isSqureCrop(true)
                    .setUropOptions(options)
                    .spanCount(spanCount)
                    .pickMode(chose_mode)
                    .build();
        }

    }

    /**
     * 应用更新
     * 调用此方法前请先申请存储权限
     *
     * @param activity
     */
    public static void downloadInsstall(Activity activity, int appLogID, String apkUrl, String updateContent) {
        // The three extras are stored under the fixed keys "appLogID", "apkUrl" and
        // "updateContent", so the receiving activity must read them under exactly these names.
        Intent intent = new Intent(activity, DailogDownloadAPKActivity.class);
        intent.putExtra("appLogID", appLogID);
        intent.putExtra("apkUrl", apkUrl);
        intent.putExtra("updateContent", updateContent);
        activity.startActivity(intent);
    }


}
