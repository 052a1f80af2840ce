package net.ixtalor.app.lcyc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric the way Android does: the Application class from the manifest, then the
 * launcher activity, following every screen it opens, and prints the screen it reaches.
 * Run with the backend stand-in up (README): mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
    }

    /** Opens the activity of the intent, then each one it starts, until none starts within a few seconds. */
    public static Activity follow(Intent intent) {
        // Each started activity is built from its own intent, so its extras reach it. The loop
        // stops after 3 s with no new screen and answers the last one reached.
        Activity activity = null;
        while (intent != null) {
            try {
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
            } catch (ClassNotFoundException e) {
                // Rethrown unchecked so callers need not declare ClassNotFoundException.
                throw new IllegalStateException(e);
            }
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            intent = settle(3000);
        }
        return activity;
    }

    /** Runs the main looper in real time for up to the given milliseconds; answers the next started activity. */
    public static Intent settle(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        // waited counts looper time only. 3000 ms is 60 rounds, each idling the looper 50 ms and
        // then sleeping 50 ms of real time.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component, such as a dialer intent, are consumed here and skipped.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            try {
                // The real sleep gives background threads time to finish their calls and post back
                // to the main looper.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }
}
