/*
 * Writes a string and an int under one preferences name, reads both back through PreferenceUtils,
 * and checks that a missing key answers the default passed in. It also checks that app resources
 * resolve under Robolectric, with the white colour as the example.
 */
package net.ixtalor.app.lcyc.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import net.ixtalor.app.lcyc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void keepsValuesAndReadsAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.write(context, "user", "mobile", "13812345678");
        PreferenceUtils.write(context, "user", "count", 3);
        assertEquals("13812345678", PreferenceUtils.readString(context, "user", "mobile"));
        assertEquals(3, PreferenceUtils.readInt(context, "user", "count"));
        assertEquals("", PreferenceUtils.readString(context, "user", "missing", ""));
        assertEquals(Color.WHITE, ContextCompat.getColor(context, R.color.white));
    }
}
