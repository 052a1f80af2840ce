/*
 * Exercises the library's UI helpers under Robolectric: the date and time pop-ups, the loading
 * dialog's timeout, the permission request screen, photo picking with cropping and compression,
 * the APK update dialog and the cubic easing curves. Each test drives a plain activity built in
 * setUp. It reads what that activity started from its shadow, builds the started activity from
 * that intent and feeds answers back with receiveResult or onRequestPermissionsResult. The
 * successful update test gets its download URL through the Backend helper. The failing one points
 * at a closed local port. Saved pictures are checked through picture, which reads size and encoded
 * format from the file itself.
 */
package com.pelnotro.mylibrary;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelnotro.mylibrary.activity.DailogDownloadAPKActivity;
import com.pelnotro.mylibrary.permission.PermissionsActivity;
import com.pelnotro.mylibrary.selectdate.SelectDatePopuwindow;
import com.pelnotro.mylibrary.selectdate.SelectTimePopuwindow;
import com.pelnotro.mylibrary.selectphoto.wq.photo.widget.PickConfig;
import com.pelnotro.mylibrary.selectphoto.wq.photo.widget.PickPhotoActivity;
import com.pelnotro.mylibrary.selectphoto.yalantis.ucrop.util.CubicEasing;
import com.pelnotro.mylibrary.utils.CommonUtils;
import com.pelnotro.mylibrary.view.dialog.MDProgressDialog;

import net.ixtalor.app.lcyc.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Plain Activity built fresh for each test; it hosts the pop-ups and dialogs, and its shadow
     * records the intents the helpers start.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // FileProvider keeps each authority's roots in a static cache; Robolectric gives each test new directories.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // setup() takes the activity through create, start and resume to visible, so pop-ups can
        // be shown over its window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void popUpsGiveTheChosenDateAndTime() {
        // Collects each callback's string in order: the date pop-up, then the month pop-up, then
        // the time pop-up, as the last assertion checks.
        final ArrayList<String> out = new ArrayList<>();
        SelectDatePopuwindow day = new SelectDatePopuwindow(activity);
        day.setSelectDatePopuwindowCallBack(new SelectDatePopuwindow.SelectDatePopuwindowCallBack() {
            @Override
            public void backData(String date) {
                out.add(date);
            }
        });
        // The earliest date is read with DateUtils.dateToStamp; an earlier choice is held at it.
        day.setMinDate("2024-03-05");
        day.showP();
        ((DatePicker) day.getContentView().findViewById(R.id.popuwindow_selectdate_layout_datepicker)).updateDate(2024, 0, 20);
        day.getContentView().findViewById(R.id.popuwindow_selectdate_layout_end).performClick();
        // The end button both reports the chosen date and closes the pop-up.
        assertFalse(day.isShowing());
        // A bound that is not a yyyy-MM-dd date is refused as the caller's error, and nothing is dimmed.
        day.setMaxDate("2024/03/05");
        try {
            day.showP();
            fail();
        } catch (IllegalArgumentException expected) {
            // The window alpha still being 1 shows that the refusal came before showP dimmed the
            // activity behind it.
            assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
        }

        SelectDatePopuwindow month = new SelectDatePopuwindow(activity);
        // Output type 2 gives year and month only: updateDate(2023, 10, 9) is 9 November 2023, and
        // the callback gets 2023-11.
        month.setOutPutType(2);
        month.setSelectDatePopuwindowCallBack(new SelectDatePopuwindow.SelectDatePopuwindowCallBack() {
            @Override
            public void backData(String date) {
                out.add(date);
            }
        });
        ((DatePicker) month.getContentView().findViewById(R.id.popuwindow_selectdate_layout_datepicker)).updateDate(2023, 10, 9);
        month.getContentView().findViewById(R.id.popuwindow_selectdate_layout_end).performClick();

        SelectTimePopuwindow time = new SelectTimePopuwindow(activity);
        time.setSelectTimePopuwindowCallBack(new SelectTimePopuwindow.SelectTimePopuwindowCallBack() {
            @Override
            public void backData(String t) {
                out.add(t);
            }
        });
        TimePicker picker = time.getContentView().findViewById(R.id.popuwindow_selecttime_layout_datepicker);
        // Hour 21 and minute 7 come back as 21:07, so the minute is padded to two digits.
        picker.setCurrentHour(21);
        picker.setCurrentMinute(7);
        time.getContentView().findViewById(R.id.popuwindow_selecttime_layout_end).performClick();

        assertEquals("[2024-03-05, 2023-11, 21:07]", out.toString());
    }

    @Test
    public void loadingDialogClosesItselfAfterTenSeconds() throws InterruptedException {
        MDProgressDialog dialog = new MDProgressDialog(activity);
        dialog.show();
        dialog.dismiss();
        // Shown again later: the first show's timer, cancelled by dismiss, does not close it.
        Thread.sleep(3000);
        long start = System.currentTimeMillis();
        dialog.show();
        // Runs whatever the second show posted to the main looper before checking that the dialog
        // is still up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // The dialog times out with a java.util.Timer (real time) that posts to the main looper.
        while (dialog.isShowing() && System.currentTimeMillis() - start < 15000) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        // The first show was about 3 s earlier, so a timer still running from it would close the
        // dialog about 7 s after the second show. Measuring at least 10 s from the second show
        // shows it was cancelled.
        assertTrue(System.currentTimeMillis() - start >= 10000);
        // After the timeout, a toast with this text is the latest one shown.
        assertEquals("网络太差建议用更好的网络，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionsRequestAnswersDeniedThenGranted() {
        // Nothing is asked when all are granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CommonUtils.openAllPermission(activity, new String[]{Manifest.permission.CAMERA});
        // Nothing started for result means the helper returned without opening
        // PermissionsActivity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CommonUtils.openAllPermission(activity, permissions);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // With WRITE_EXTERNAL_STORAGE not granted, the helper starts PermissionsActivity for
        // result with an intent carrying the permission array.
        assertEquals(PermissionsActivity.class.getName(), request.intent.getComponent().getClassName());
        // Two rounds on the same intent, each on its own PermissionsActivity: first one permission
        // is denied, then both are granted.
        int[][] answers = {{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED},
                {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}};
        List<Integer> results = new ArrayList<>();
        for (int[] answer : answers) {
            PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, request.intent).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            // The screen asks for the whole array it was given, in order, including CAMERA, which
            // is already granted.
            assertArrayEquals(permissions, asked.requestedPermissions);
            // Feeds the answer back with the request code the screen used, as the system would.
            screen.onRequestPermissionsResult(asked.requestCode, permissions, answer);
            assertTrue(screen.isFinishing());
            // getResultCode reads what the screen set before finishing: PERMISSIONS_DENIED for the
            // round with a denial, PERMISSIONS_GRANTED for the all-granted round.
            results.add(shadowOf(screen).getResultCode());
        }
        assertEquals("[" + PermissionsActivity.PERMISSIONS_DENIED + ", " + PermissionsActivity.PERMISSIONS_GRANTED + "]", results.toString());
    }

    /**
     * Fragment that receives the picker's answer in the multiple-pick case. It records
     * requestCode:count for each result, so the test checks both the request code and how many
     * paths came back. It is public and static with a no-argument constructor because the fragment
     * manager needs to be able to create it.
     */
    public static class Asker extends Fragment {
        final List<String> results = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            results.add(requestCode + ":" + data.getStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAYLIST).size());
        }
    }

    @Test
    public void photoPickingCropsCompressesAndLimitsWhatIsPicked() throws Exception {
        // Single pick from an activity: the camera shot is cut to a square.
        CommonUtils.selectPhoto(activity, false, true, 9, 4, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The helper starts PickPhotoActivity for result under PickConfig.PICK_REQUEST_CODE.
        assertEquals(PickConfig.PICK_REQUEST_CODE, pick.requestCode);
        Activity picker = Robolectric.buildActivity(PickPhotoActivity.class, pick.intent).setup().get();
        // On setup the picker starts a chooser for result; the first of its initial intents is the
        // camera capture.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        Intent camera = ((Intent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The shot goes where the camera is told, a cache file shared through the FileProvider.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("net.ixtalor.app.lcyc.FileProvider", output.getAuthority());
        assertEquals("cache", output.getPathSegments().get(0));
        // Writes a 60x40 PNG where the camera would have saved it: the file in the cache directory
        // named by the URI's last segment.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", new File(activity.getCacheDir(), output.getLastPathSegment()));
        // Data is null, so the picker has to read the shot from the output file rather than from
        // the returned intent.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, null);
        ArrayList<String> shot = shadowOf(picker).getResultIntent().getStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAYLIST);
        assertEquals(1, shot.size());
        // The 60x40 shot comes back as 40x40 and is re-encoded as JPEG.
        assertEquals("40x40 jpeg", picture(shot.get(0)));

        // Multiple pick from a fragment: three chosen, at most two kept, uncut, back to the fragment.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Asker asker = new Asker();
        // commitNow attaches the fragment at once, so it can start the picker before the test goes
        // on.
        host.getSupportFragmentManager().beginTransaction().add(asker, "asker").commitNow();
        CommonUtils.selectPhotoFragment(asker, true, true, 2, 4, 0, 0);
        // A fragment's request is started through its host, so the intent is read from the host
        // activity's shadow.
        pick = shadowOf(host).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(PickPhotoActivity.class, pick.intent).setup().get();
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertTrue(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        ClipData chosen = null;
        for (int i = 0; i < 3; i++) {
            File file = new File(activity.getCacheDir(), "chosen" + i + ".png");
            ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
            if (chosen == null) {
                // newRawUri with an empty label holds the first file URI, and the other two are
                // added as items. This gives three URIs in one ClipData, the form a multi-select
                // gallery returns.
                chosen = ClipData.newRawUri("", Uri.fromFile(file));
            } else {
                chosen.addItem(new ClipData.Item(Uri.fromFile(file)));
            }
        }
        Intent data = new Intent();
        data.setClipData(chosen);
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, data);
        ArrayList<String> kept = shadowOf(picker).getResultIntent().getStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAYLIST);
        assertEquals(2, kept.size());
        // The second kept picture is still 60x40, so it is not cut, but it is written as JPEG.
        assertEquals("60x40 jpeg", picture(kept.get(1)));
        // Hands the picker's result to the host, which routes it to the fragment; the fragment
        // sees the PICK_REQUEST_CODE it asked with.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("[" + PickConfig.PICK_REQUEST_CODE + ":2]", asker.results.toString());

        // Leaving the gallery without a choice answers cancelled.
        CommonUtils.selectPhoto(activity, true, false, 9, 4, 0, 0);
        picker = Robolectric.buildActivity(PickPhotoActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // The gallery request is the picker's first started intent; a cancel with no data makes
        // the picker finish with RESULT_CANCELED.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void updateDialogDownloadsTheApkAndOpensTheInstaller() throws Exception {
        Backend.start();
        // The download URL is read from the passenger/version answer.
        String url = Backend.call("GET", "passenger/version", null, null).getString("downloadUrl");
        CommonUtils.downloadInsstall(activity, R.drawable.dailog_download_icon, url, "1. 修复已知问题");
        // The helper opens the dialog with startActivity, not for result, so the intent is read
        // with getNextStartedActivity.
        Activity dialog = Robolectric.buildActivity(DailogDownloadAPKActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final TextView now = dialog.findViewById(R.id.dailog_download_nowUpdate);
        assertEquals("1. 修复已知问题", ((TextView) dialog.findViewById(R.id.dailog_download_updateContent)).getText().toString());
        now.performClick();
        // waitFor polls for up to 10 s until the button reads the success text; the assertion
        // fails if it never does.
        assertTrue(Backend.waitFor(() -> now.getText().toString().equals("下载成功"), 10000));
        // Installs from unknown sources not yet allowed: asked, refused, allowed in the settings, then installed.
        ShadowActivity.PermissionsRequest asked = shadowOf(dialog).getLastRequestedPermission();
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, asked.requestedPermissions[0]);
        // A denial sends the dialog to the unknown-sources settings screen, started for result.
        dialog.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Allowing package installs before the settings result arrives is what lets the dialog go
        // on to the installer.
        shadowOf(dialog.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(dialog).receiveResult(settings, Activity.RESULT_OK, null);
        Intent installer = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer gets the APK as a FileProvider content URI for update.apk, with the
        // package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("net.ixtalor.app.lcyc.FileProvider", installer.getData().getAuthority());
        assertEquals("update.apk", installer.getData().getLastPathSegment());
        try (InputStream in = new FileInputStream(new File(dialog.getExternalFilesDir(null), "update.apk"))) {
            // An APK is a ZIP archive, so a complete download starts with the ZIP signature bytes
            // P and K.
            assertEquals("PK", new String(new byte[]{(byte) in.read(), (byte) in.read()}, StandardCharsets.ISO_8859_1));
        }
        assertEquals("正在安装程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateDialogShowsAFailedDownloadAndCloses() throws Exception {
        // Port 0 asks the system for a free port. Closing the socket at once leaves a port nothing
        // listens on, so the download's connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        CommonUtils.downloadInsstall(activity, 0, "http://127.0.0.1:" + port + "/update.apk", "");
        Activity dialog = Robolectric.buildActivity(DailogDownloadAPKActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final TextView now = dialog.findViewById(R.id.dailog_download_nowUpdate);
        now.performClick();
        // The button text starts with the failure prefix followed by the exception's class name.
        assertTrue(Backend.waitFor(() -> now.getText().toString().startsWith("下载失败:java.net.ConnectException"), 10000));
        // No installer is started after a failed download.
        assertNull(shadowOf(dialog).getNextStartedActivity());
        dialog.findViewById(R.id.dailog_download_notUpdate).performClick();
        assertTrue(dialog.isFinishing());
    }

    /**
     * The expected values fit the cubic curves. easeIn at half is 10 + 80·0.5³ = 20, and easeOut
     * at half is 10 + 80·(1 − 0.5³) = 80. easeInOut at a quarter is 10 + 40·0.5³ = 15, and at half
     * it is 10 + 40 = 50. All are compared within 1e-4.
     */
    @Test
    public void cubicEasingRunsFromStartToStartPlusChange() {
        // start 10, change 80, duration 4: values at 0, half and the end (and a quarter for ease in/out)
        assertArrayEquals(new float[]{10, 20, 90, 10, 80, 90, 10, 15, 50, 90}, new float[]{
                CubicEasing.easeIn(0, 10, 80, 4), CubicEasing.easeIn(2, 10, 80, 4), CubicEasing.easeIn(4, 10, 80, 4),
                CubicEasing.easeOut(0, 10, 80, 4), CubicEasing.easeOut(2, 10, 80, 4), CubicEasing.easeOut(4, 10, 80, 4),
                CubicEasing.easeInOut(0, 10, 80, 4), CubicEasing.easeInOut(1, 10, 80, 4),
                CubicEasing.easeInOut(2, 10, 80, 4), CubicEasing.easeInOut(4, 10, 80, 4)}, 1e-4f);
    }

    /** Size and format of a saved picture, e.g. "40x40 jpeg". */
    private static String picture(String path) throws Exception {
        // inJustDecodeBounds fills outWidth and outHeight without decoding pixels. The format name
        // comes from the first ImageIO reader that recognises the file's bytes, so it reflects the
        // real encoding, not the file name.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth + "x" + options.outHeight + " " + ImageIO.getImageReaders(ImageIO.createImageInputStream(new File(path))).next().getFormatName().toLowerCase();
    }
}
