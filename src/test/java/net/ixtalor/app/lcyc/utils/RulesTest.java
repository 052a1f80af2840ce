/*
 * Each test calls the helpers directly with chosen inputs and checks the answers. The credential
 * test writes through the running App, then reads back through new App objects attached to the
 * same base context.
 */
package net.ixtalor.app.lcyc.utils;

import android.content.Context;
import android.content.ContextWrapper;

import net.ixtalor.app.lcyc.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's rules: phone check, booking time, mileage, order labels, kept credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void phoneNumberCheck() {
        // Valid numbers have 11 digits and an accepted second digit: 138 and 199 pass, while a 128
        // prefix fails, and so do 10 or 12 digits and a letter.
        assertTrue(StringUtil.isTelPhoneNumber_("13812345678"));
        assertTrue(StringUtil.isTelPhoneNumber_("19912345678"));
        assertFalse(StringUtil.isTelPhoneNumber_("12812345678"));
        assertFalse(StringUtil.isTelPhoneNumber_("1381234567"));
        assertFalse(StringUtil.isTelPhoneNumber_("138123456789"));
        assertFalse(StringUtil.isTelPhoneNumber_("1381234567a"));
    }

    @Test
    public void bookingTimeMustBeLater() {
        // The first time must be strictly later, including across midnight; equal minutes, an
        // earlier time and a text that is no date all answer false.
        assertTrue(timeUtils.isDateOneBigger("2024-01-05 09:31", "2024-01-05 09:30"));
        assertTrue(timeUtils.isDateOneBigger("2024-01-06 00:00", "2024-01-05 23:59"));
        assertFalse(timeUtils.isDateOneBigger("2024-01-05 09:30", "2024-01-05 09:30"));
        assertFalse(timeUtils.isDateOneBigger("2024-01-05 09:29", "2024-01-05 09:30"));
        assertFalse(timeUtils.isDateOneBigger("选择时间", "2024-01-05 09:30"));
    }

    @Test
    public void mileageIsPlainKilometres() {
        // Metres become kilometres rounded to one decimal: 12345 gives 12.3, 850 gives 0.9 and
        // 1234567 gives 1234.6.
        assertEquals("12.3", AMapUtil.getFriendlyLength1(12345));
        assertEquals(0.9, Double.parseDouble(AMapUtil.getFriendlyLength1(850)), 0);
        assertEquals(0.0, Double.parseDouble(AMapUtil.getFriendlyLength1(0)), 0);
        assertEquals(1234.6, Double.parseDouble(AMapUtil.getFriendlyLength1(1234567)), 0);
    }

    @Test
    public void statusAndTypeLabels() {
        assertEquals("已取消", StringUtil.getOrderStatus(-2));
        assertEquals("待出发", StringUtil.getOrderStatus(0));
        assertEquals("进行中", StringUtil.getOrderStatus(1));
        assertEquals("待支付", StringUtil.getOrderStatus(2));
        assertEquals("已完成", StringUtil.getOrderStatus(3));
        assertEquals("已支付", StringUtil.getOrderStatus(4));
        assertEquals("代驾", StringUtil.getOrderType("driving"));
        assertEquals("专车", StringUtil.getOrderType("chartered"));
    }

    @Test
    public void credentialsKeptAcrossRestart() throws Exception {
        App app = App.getInstance();
        // The test's fresh app starts with an empty token.
        assertEquals("", app.getToken());
        app.setMobile("13812345678");
        app.setPwd("abc123");
        app.setToken("t-1");

        App restarted = restart();
        assertEquals("13812345678", restarted.getMobile());
        assertEquals("abc123", restarted.getPwd());
        assertEquals("t-1", restarted.getToken());

        // Clearing the token and the password leaves the mobile kept.
        restarted.setToken("");
        restarted.setPwd("");
        assertEquals("", restart().getToken());
        assertEquals("13812345678", restart().getMobile());
    }

    /** A new App object on the same device storage, as after the process restarts. */
    private static App restart() throws Exception {
        App app = new App();
        // attachBaseContext is protected on ContextWrapper, so reflection attaches the running
        // app's base context, and the new App then reads the same stored values.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
        return app;
    }
}
