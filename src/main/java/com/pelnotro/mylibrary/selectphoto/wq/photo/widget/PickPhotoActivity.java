/*
 * Lets the user choose images with the system content picker, or take one with the camera, then
 * turns each chosen image into a local file. onCreate launches the picker, inside a chooser when
 * the camera is wanted, and onActivityResult gathers the returned URIs. save decodes, optionally
 * crops and re-encodes each image into the cache directory. The settings come from the intent
 * extras written by PickConfig.Builder, and the list of saved file paths goes back as the result.
 */
package com.pelnotro.mylibrary.selectphoto.wq.photo.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.pelnotro.mylibrary.selectphoto.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 打开系统图库 (及相机), 把选中的图片按 PickConfig 的设置裁剪、压缩后存为文件,
 * 路径列表以 PickConfig.EXTRA_STRING_ARRAYLIST 返回
 */
public class PickPhotoActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    /**
     * Longest side allowed after subsampling, in pixels.
     */
    private static final int MAX_SIDE = 2048;
    private static final String STATE_CAMERA_FILE = "camera_file";

    private Bundle config;
    /**
     * File the camera writes into; it is saved across recreation because the camera app may run
     * while this activity is destroyed.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = getIntent().getExtras();
        // On recreation the picker started earlier is still running, so only the camera file is
        // restored and nothing is launched again.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_CAMERA_FILE);
            cameraFile = path == null ? null : new File(path);
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (isMultiPick()) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent start = pick;
        if (config.getBoolean(PickConfig.EXTRA_IS_NEED_CAMERA)) {
            // The timestamped name in the cache directory gives each launch its own file.
            cameraFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            // Needs a FileProvider declared with this authority (the package name plus
            // .FileProvider) that covers the cache directory.
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", cameraFile);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // The ClipData and flags carry read and write permission on the URI to the camera app.
            camera.setClipData(ClipData.newRawUri("", output));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            start = Intent.createChooser(pick, null);
            // The camera is offered as an extra choice next to the pickers in the chooser.
            start.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        startActivityForResult(start, REQUEST_PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // A multi-select answer carries ClipData and a single pick carries getData. A camera shot
        // usually carries neither, so the camera file is used only when it has content.
        if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (cameraFile != null && cameraFile.length() > 0) {
            uris.add(Uri.fromFile(cameraFile));
        }
        // Single mode keeps one image even if more come back; e.g. multi mode with a max of 3 and
        // 5 selections saves only the first 3.
        int max = isMultiPick() ? config.getInt(PickConfig.EXTRA_MAX_SIZE) : 1;
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size() && i < max; i++) {
            try {
                // An image that fails is skipped, so the list may be shorter than the selection,
                // or even empty, while the result is still RESULT_OK.
                paths.add(save(uris.get(i), i));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent result = new Intent();
        result.putStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAYLIST, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    private boolean isMultiPick() {
        return config.getInt(PickConfig.EXTRA_PICK_MODE) == PickConfig.MODE_MULTIP_PICK;
    }

    /**
     * 解码 (过大时缩小), 需要时取中间的正方形, 按 UCrop.Options 的格式与质量存入缓存目录
     */
    private String save(Uri uri, int index) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        decode(uri, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until both sides fit; e.g. 5000x3000 goes 1, 2 (2500 is still
        // too wide), 4, and decodes to 1250x750.
        while (options.outWidth / options.inSampleSize > MAX_SIDE || options.outHeight / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(uri, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        if (config.getBoolean(PickConfig.EXTRA_IS_NEED_CROP) && config.getBoolean(PickConfig.EXTRA_IS_SQUARE_CROP)) {
            // Takes the centred square; for 1250x750 the side is 750 and the offset is (250, 0).
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        // The format is stored as an enum name and defaults to JPEG; quality defaults to 90.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                config.getString(UCrop.EXTRA_COMPRESSION_FORMAT_NAME, Bitmap.CompressFormat.JPEG.name()));
        int quality = config.getInt(UCrop.EXTRA_COMPRESSION_QUALITY, 90);
        File dir = new File(getCacheDir(), "pick");
        dir.mkdirs();
        // Timestamp plus index keeps names distinct when several images are saved in the same
        // millisecond. The extension follows the format, and any format other than PNG or JPEG is
        // named .webp.
        File file = new File(dir, "pick_" + System.currentTimeMillis() + "_" + index
                + (format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp"));
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Opens a fresh stream on each call because a decode consumes the stream; save calls this
     * twice per image.
     */
    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
