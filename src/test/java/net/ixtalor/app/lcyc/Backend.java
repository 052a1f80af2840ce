package net.ixtalor.app.lcyc;

import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import backend.PassengerServer;
import com.sun.net.httpserver.HttpExchange;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for the app's tests: one server for the test run, on the port that the app's own setting
 * (server_url) names, keeping the SMS codes it sends; and calls to it from outside the app (a driver, a second
 * device).
 */
public final class Backend {
    /**
     * Keyed by mobile and holding only the latest code sent to it. start() never clears it, so a
     * test that waits for a new code first removes the one left by registration. The server's
     * threads write it while the test thread reads it.
     */
    public static final Map<String, String> inbox = new ConcurrentHashMap<>();
    private static PassengerServer server;
    /** Answers that stand in for the server's own at a path until the next test: status and body; status 0 drops. */
    private static final Map<String, Object[]> faults = new ConcurrentHashMap<>();
    /**
     * Seconds since the epoch at class load; its last four digits set the number range for this
     * run.
     */
    private static final int START = (int) (System.currentTimeMillis() / 1000);
    private static int numbers;

    private Backend() {
    }

    /** Starts the server once, and gives each test a fresh device: what earlier tests left in static state goes. */
    public static synchronized void start() throws Exception {
        // ButterKnife ignores clicks until its re-enabling post has run; a test that ended before it ran leaves it off.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // FileProvider caches each authority's roots; Robolectric gives each test new directories.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Screens of earlier tests stay registered in the support library's one LocalBroadcastManager.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        faults.clear();
        // The server is static and lives for the whole run; later calls only reset the state
        // above.
        if (server == null) {
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
            server = new PassengerServer(port) {
                @Override
                protected void sendSms(String mobile, String code) {
                    inbox.put(mobile, code);
                }

                @Override
                public void handle(HttpExchange ex) throws IOException {
                    // Only the path is matched, so a fault on "passenger/code" also catches calls
                    // to it that carry a query.
                    Object[] fault = faults.get(ex.getRequestURI().getPath());
                    if (fault == null) {
                        super.handle(ex);
                    } else if ((Integer) fault[0] == 0) {
                        ex.close(); // no answer at all, as a network failure
                    } else {
                        byte[] body = ((String) fault[1]).getBytes(StandardCharsets.UTF_8);
                        // With HttpExchange, length -1 sends no body, while 0 would mean a chunked
                        // body of unknown length.
                        ex.sendResponseHeaders((Integer) fault[0], body.length == 0 ? -1 : body.length);
                        try (OutputStream out = ex.getResponseBody()) {
                            out.write(body);
                        }
                    }
                }
            };
            server.start();
        }
    }

    /** From now until the next test, calls to the path (as "passenger/code") get this status and body instead of the
     * server's answer; status 0: the connection drops with no answer (a network failure). */
    public static void fault(String path, int status, String body) {
        faults.put("/" + path, new Object[]{status, body});
    }

    /** A mobile number that no account has yet. */
    public static synchronized String newMobile() {
        // Example: START 1700001234 and the first call give "13912340001". %04d pads but does not
        // cut, so past 9999 the counter prints five digits.
        return String.format("139%04d%04d", START % 10000, ++numbers);
    }

    /** Calls the backend; answers the reply's JSON with its HTTP status under "status". */
    public static JSONObject call(String method, String path, String token, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication()
                .getString(R.string.server_url) + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Connection", "close"); // no stale kept-alive connection, so no POST is resent
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        // getErrorStream can be null when there is no body; the null check in the loop covers
        // that, and try-with-resources skips closing a null resource.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            // Only a body starting with "{" is parsed. An HTML page or an empty body gives a reply
            // holding just "status" and "text".
            Object parsed = text.startsWith("{") ? JSON.parse(text) : null;
            JSONObject reply = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
            // These two keys overwrite any fields of the same name in the reply.
            reply.put("status", status);
            reply.put("text", text);
            return reply;
        }
    }

    /** Registers a new account through the backend and keeps its login in the app, as a past login would. */
    public static String signIn(String password) throws Exception {
        // This also runs start(), which drops any fault set earlier in the same test.
        start();
        String mobile = newMobile();
        JSONObject body = new JSONObject();
        body.put("mobile", mobile);
        call("POST", "passenger/code", null, body);
        body.put("code", inbox.get(mobile));
        body.put("password", password);
        String token = call("POST", "passenger/register", null, body).getString("token");
        App.getInstance().setMobile(mobile);
        App.getInstance().setPwd(password);
        App.getInstance().setToken(token);
        return mobile;
    }

    /** Runs the main looper in real time until the condition holds; answers whether it did within the time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only after a failed check, so millis 0 still checks once.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // idleFor moves the paused looper's clock on, so delayed posts run. The real sleep
            // gives the server's threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // This restores the interrupt flag. The loop still runs until the condition holds
                // or time runs out.
                Thread.currentThread().interrupt();
            }
        }
        // This runs whatever the condition's change has just posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }
}
