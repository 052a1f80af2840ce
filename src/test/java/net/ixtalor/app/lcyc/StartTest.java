/*
 * Checks where a launch ends: from the package's launch intent, Start.follow opens each screen the
 * app starts until none follows, and the test asserts the class of the last one. Without a sign-in
 * that screen is login; after Backend.signIn keeps a token, the splash leads to main.
 */
package net.ixtalor.app.lcyc;

import android.app.Activity;
import android.app.Application;

import net.ixtalor.app.lcyc.ui.activity.LoginActivity;
import net.ixtalor.app.lcyc.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The start: splash, then login; main when a token is kept. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return Start.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void splashLeadsToLogin() {
        assertEquals(LoginActivity.class, launch().getClass());
    }

    @Test
    public void keptTokenLeadsToMain() throws Exception {
        Backend.signIn("abc123");
        assertEquals(MainActivity.class, launch().getClass());
    }
}
