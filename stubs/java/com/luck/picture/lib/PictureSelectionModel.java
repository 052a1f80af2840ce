// Stand-in for the PictureSelector library (com.luck.picture.lib), which no registry serves: the
// picker's options, and its start over the system's picture picker and camera.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;

public class PictureSelectionModel {

    /** selectionMode value that lets several pictures be picked. */
    private static final int MULTIPLE = 2;

    private final Activity activity;
    private int selectionMode = MULTIPLE;
    private boolean isCamera = true;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    /** 1 picks one picture, 2 several. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /** Whether the camera is offered beside the pictures. */
    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    /**
     * Opens the system's picker (and the camera, when offered); the outcome comes back to the
     * activity's onActivityResult with this request code, read by PictureSelector.obtainMultipleResult.
     */
    public void forResult(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == MULTIPLE);
        Intent chooser = Intent.createChooser(pick, null);
        PictureSelector.cameraFile = null;
        if (isCamera) {
            File photo = new File(PictureFileUtils.getCacheDir(activity), "camera_" + System.currentTimeMillis() + ".jpg");
            Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", photo);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
            camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            PictureSelector.cameraFile = photo;
        }
        activity.startActivityForResult(chooser, requestCode);
    }
}
