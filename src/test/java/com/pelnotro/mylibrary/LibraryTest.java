package com.pelnotro.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelnotro.mylibrary.securitykeyboard.KeyboardTouchListener;
import com.pelnotro.mylibrary.securitykeyboard.KeyboardUtil;
import com.pelnotro.mylibrary.selectdate.SelectDatePopuwindow;
import com.pelnotro.mylibrary.selectdate.SelectTimePopuwindow;
import com.pelnotro.mylibrary.utils.DateUtils;
import com.pelnotro.mylibrary.utils.InstallUtils;
import com.pelnotro.mylibrary.view.dialog.MDProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void dateToStampReadsTheDateInTheDefaultZone() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, 5);
        assertEquals(calendar.getTimeInMillis(), DateUtils.dateToStamp("yyyy-MM-dd", "2024-03-05"));
    }

    @Test
    public void popUpsGiveTheChosenDateAndTime() {
        final ArrayList<String> out = new ArrayList<>();
        SelectDatePopuwindow day = new SelectDatePopuwindow(activity);
        day.setSelectDatePopuwindowCallBack(new SelectDatePopuwindow.SelectDatePopuwindowCallBack() {
            @Override
            public void backData(String date) {
                out.add(date);
            }
        });
        ((DatePicker) day.getContentView().findViewById(R.id.popuwindow_selectdate_layout_datepicker)).updateDate(2024, 2, 5);
        day.showP();
        day.getContentView().findViewById(R.id.popuwindow_selectdate_layout_end).performClick();
        assertFalse(day.isShowing());

        SelectDatePopuwindow month = new SelectDatePopuwindow(activity);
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
        TimePicker picker = (TimePicker) time.getContentView().findViewById(R.id.popuwindow_selecttime_layout_datepicker);
        picker.setCurrentHour(21);
        picker.setCurrentMinute(7);
        time.getContentView().findViewById(R.id.popuwindow_selecttime_layout_end).performClick();

        assertEquals("[2024-03-05, 2023-11, 21:07]", out.toString());
    }

    @Test
    public void loadingDialogClosesItselfAfterTenSeconds() throws InterruptedException {
        MDProgressDialog dialog = new MDProgressDialog(activity);
        long start = System.currentTimeMillis();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // The dialog times out with a java.util.Timer (real time) that posts to the main looper.
        while (dialog.isShowing() && System.currentTimeMillis() - start < 15000) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        assertTrue(System.currentTimeMillis() - start >= 10000);
        assertEquals("网络太差建议用更好的网络，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secureKeyboardTypesIntoTheTouchedField() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        EditText code = new EditText(activity);
        EditText pwd = new EditText(activity);
        fields.addView(code);
        fields.addView(pwd);
        scrollView.addView(fields);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(root);

        KeyboardUtil keyboardUtil = new KeyboardUtil(activity, root, scrollView);
        final ArrayList<Integer> finished = new ArrayList<>();
        keyboardUtil.setInputOverListener(new KeyboardUtil.InputFinishListener() {
            @Override
            public void inputHasOver(int onclickType, EditText editText) {
                finished.add(onclickType);
            }
        });
        code.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 1, -1));
        pwd.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));

        tap(code);
        assertTrue(keyboardUtil.isShow);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        pressKey(root, "1");
        pressKey(root, "2");
        pressKey(root, "删除");
        pressKey(root, "7");
        assertEquals("17", code.getText().toString());

        tap(pwd);
        pressKey(root, "大写");
        pressKey(root, "A");
        pressKey(root, "5");
        assertEquals("A5", pwd.getText().toString());
        assertEquals("17", code.getText().toString());

        pressKey(root, "完成");
        assertFalse(keyboardUtil.isShow);
        assertEquals("[6]", finished.toString());
    }

    @Test
    public void failedDownloadReachesOnFailOnTheMainThread() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        final Exception[] failure = new Exception[1];
        final boolean[] onMainThread = new boolean[1];
        new InstallUtils(activity, "http://127.0.0.1:" + port + "/update.apk", "update", new InstallUtils.DownloadCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String path) {
                fail("download of a closed port completed");
            }

            @Override
            public void onLoading(long total, long current) {
            }

            @Override
            public void onFail(Exception e) {
                failure[0] = e;
                onMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
            }
        }).downloadAPK();
        long start = System.currentTimeMillis();
        while (failure[0] == null && System.currentTimeMillis() - start < 10000) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(failure[0]);
        assertTrue(failure[0] instanceof IOException);
        assertTrue(onMainThread[0]);
    }

    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Clicks the shown key whose label is exactly the text.
     */
    private static void pressKey(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(label)) {
                view.performClick();
                return;
            }
        }
        fail("no key " + label);
    }
}
