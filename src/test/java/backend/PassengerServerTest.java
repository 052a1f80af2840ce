/*
 * Starts a PassengerServer on a free loopback port before each test and sends it JSON over
 * HttpURLConnection. Each test checks the HTTP status and the JSON reply against rules the app
 * expects: one-time SMS codes, single-device login, fare estimates and the order lifecycle.
 * sendSms is overridden to put codes into an in-memory inbox, so tests read back the code the
 * server made. The status field holds the code of the latest request only, so each assertion on it
 * must follow the call it checks.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The backend stand-in's rules that the app relies on, over HTTP on a free loopback port. */
public class PassengerServerTest {

    /**
     * Holds the latest code per mobile number; a new code for the same number replaces the old
     * one.
     */
    private final Map<String, String> inbox = new HashMap<>();
    private PassengerServer server;
    private String base;

    @Before
    public void start() throws Exception {
        int port;
        do {
            // Port 0 lets the system pick a free port; the probe socket is closed at once so the
            // server can bind that port.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
        } while (!free(port + 1));
        // Reached only once port + 1 can also be bound; otherwise the loop draws another port.
        server = new PassengerServer(port) {
            @Override
            protected void sendSms(String mobile, String code) {
                // Captures the code instead of sending a message, so tests can look it up by
                // number.
                inbox.put(mobile, code);
            }
        };
        server.start();
        // The trailing slash lets paths be appended without a leading one.
        base = "http://127.0.0.1:" + port + "/";
    }

    @After
    public void stop() throws Exception {
        // Runs after every test, including a failing one, so the port is released.
        server.stop();
    }

    private static boolean free(int port) {
        try (ServerSocket s = new ServerSocket(port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Overwritten by send on every request, so an earlier value is lost after the next call.
     */
    private int status;

    private JSONObject call(String method, String path, String token, Object body) throws Exception {
        String text = send(method, path, token, body);
        // A body that is not a JSON object, such as an array or plain text, yields an empty
        // object; list endpoints therefore go through send.
        return text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
    }

    private String send(String method, String path, String token, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        // Without a token no Authorization header is sent, which is how the public and driver
        // endpoints are called.
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            // setDoOutput must come before getOutputStream; without a body no output stream is
            // opened, so GET and bodiless PUT requests carry none.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        status = c.getResponseCode();
        // HttpURLConnection throws from getInputStream for codes of 400 and above, so error bodies
        // are read from getErrorStream instead.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(PassengerServer.readAll(in), StandardCharsets.UTF_8);
        }
    }

    /**
     * Takes alternating keys and values: json("a", 1, "b", 2) gives {"a":1,"b":2}. Keys must be
     * Strings, and an odd count throws on the last key.
     */
    private static JSONObject json(Object... kv) {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            j.put((String) kv[i], kv[i + 1]);
        }
        return j;
    }

    /**
     * Requests a code, registers with it and the password pw1234, and returns the token; the test
     * fails unless registration answers 200.
     */
    private String register(String mobile) throws Exception {
        call("POST", "passenger/code", null, json("mobile", mobile));
        JSONObject r = call("POST", "passenger/register", null,
                json("mobile", mobile, "password", "pw1234", "code", inbox.get(mobile), "mac", "m", "imei", "", "imsi", ""));
        assertEquals(200, status);
        return r.getString("token");
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        call("POST", "passenger/code", null, json("mobile", "13911112222"));
        String code = inbox.get("13911112222");
        // Picks a value that is certain to differ from the real code.
        String wrong = code.equals("000000") ? "111111" : "000000";
        JSONObject r = call("POST", "passenger/register", null, json("mobile", "13911112222", "password", "pw", "code", wrong));
        assertEquals(400, status);
        assertTrue(r.getString("message").contains("验证码"));
        // The real code still registers after the failed attempt, so a wrong guess does not use it
        // up.
        call("POST", "passenger/register", null, json("mobile", "13911112222", "password", "pw", "code", code));
        assertEquals(200, status);
        call("POST", "passenger/login", null, json("mobile", "13911112222", "mode", "code", "code", code));
        assertEquals(400, status); // a code is good once
    }

    @Test
    public void secondLoginTurnsFirstTokenTo401() throws Exception {
        String first = register("13922223333");
        JSONObject r = call("POST", "passenger/login", null,
                json("mobile", "13922223333", "mode", "password", "code", "pw1234", "mac", "m", "imei", "", "imsi", ""));
        String second = r.getString("token");
        // Each login issues a new token.
        assertNotEquals(first, second);
        call("GET", "passenger/user", first, null);
        // The second login replaced the first token, so the first one now gets 401.
        assertEquals(401, status);
        assertEquals("13922223333", call("GET", "passenger/user", second, null).getString("mobile"));
        // The account stays tied to mac "m", so another mac gets 403 even with the right password.
        r = call("POST", "passenger/login", null,
                json("mobile", "13922223333", "mode", "password", "code", "pw1234", "mac", "other", "imei", "", "imsi", ""));
        assertEquals(403, status);
        assertTrue(r.getString("message").contains("其他设备"));
    }

    @Test
    public void estimateFollowsMileageAndType() throws Exception {
        // Short trips cost a flat fare: 3 km of driving is 2500.
        long shortTrip = call("POST", "passenger/estimate", null, json("mileage", 3.0, "type", "driving", "time", "10:00")).getLongValue("estimatePrice");
        long longTrip = call("POST", "passenger/estimate", null, json("mileage", 10.0, "type", "driving", "time", "10:00")).getLongValue("estimatePrice");
        long chartered = call("POST", "passenger/estimate", null, json("mileage", 10.0, "type", "chartered", "time", "10:00")).getLongValue("estimatePrice");
        long night = call("POST", "passenger/estimate", null, json("mileage", 10.0, "type", "driving", "time", "23:30")).getLongValue("estimatePrice");
        assertEquals(2500, shortTrip);
        // 10 km of driving is 2500 plus 5 × 300, which is 4000.
        assertEquals(2500 + 5 * 300, longTrip);
        // Chartered trips use their own rates: 1200 plus 7 × 260, which is 3020 for the same 10
        // km.
        assertEquals(1200 + 7 * 260, chartered);
        // A 23:30 start must cost more than the same trip at 10:00; only the direction of the
        // difference is checked.
        assertTrue(night > longTrip);
        // An unknown type is rejected with 400; this request also leaves out time.
        call("POST", "passenger/estimate", null, json("mileage", 10.0, "type", "bus"));
        assertEquals(400, status);
    }

    @Test
    public void orderMovesThroughStatusesAndCanBeCancelled() throws Exception {
        String token = register("13933334444");
        // The same body is sent for every order in this test.
        JSONObject order = json("type", "driving", "date", "2024-05-01", "time", "10:00", "estimateAmount", 3000.0,
                "origin", json("latitude", 24.978849, "longitude", 102.748446, "address", "起点"),
                "site", json("latitude", 25.04, "longitude", 102.71, "address", "终点"));
        String first = call("POST", "passenger/order", token, order).getString("orderNo");
        JSONObject check = call("GET", "passenger/order/check", token, null);
        // A new order starts at status 0, which StringUtil.getOrderStatus shows as 待出发.
        assertEquals(0, check.getJSONObject("data").getIntValue("status"));
        call("PUT", "passenger/order/" + first + "/cancel", token, null);
        assertEquals(200, status);
        // A cancelled order shows status -2.
        assertEquals(-2, call("GET", "passenger/order/" + first, token, null).getIntValue("status"));
        // With no open order left, check answers success false, which is read here as a string.
        assertEquals("false", call("GET", "passenger/order/check", token, null).getString("success"));

        String no = call("POST", "passenger/order", token, order).getString("orderNo");
        assertEquals("false", call("POST", "passenger/order", token, order).getString("success")); // one open order at a time
        // Driver endpoints take query parameters, with no token and no body.
        call("POST", "driver/accept?phone=13700001111&orderNo=" + no, null, null);
        // Accepting the order attaches the driver's phone to it.
        assertEquals("13700001111", call("GET", "passenger/order/" + no, token, null).getJSONObject("driver").getString("mobile"));
        call("POST", "driver/start?orderNo=" + no, null, null);
        // Starting the trip moves the order to status 1.
        assertEquals(1, call("GET", "passenger/order/check", token, null).getJSONObject("data").getIntValue("status"));
        call("PUT", "passenger/order/" + no + "/cancel", token, null);
        assertEquals(400, status); // under way: no longer cancelled by the passenger
        // Arrival sets the final amount and moves the order to status 2, awaiting payment.
        call("POST", "driver/arrive?amount=4200&orderNo=" + no, null, null);
        JSONObject unpaid = call("GET", "passenger/order/" + no, token, null);
        assertEquals(2, unpaid.getIntValue("status"));
        assertEquals(4200, unpaid.getIntValue("amount"));
        call("POST", "driver/finish?orderNo=" + no, null, null);
        // Finishing moves the order to status 3.
        assertEquals(3, call("GET", "passenger/order/" + no, token, null).getIntValue("status"));
        // The order list holds both orders, the cancelled one included; it is a JSON array, so
        // send is used rather than call.
        assertEquals(2, JSON.parseArray(send("GET", "passenger/orders", token, null)).size());
        // Fetches this passenger's push messages after 0 and checks that accept, start and arrive
        // each left one.
        String pushed = send("GET", "push/messages?after=0&account=passenger::13933334444", null, null);
        for (String action : new String[]{"order::match::passenger", "order::begin::driver", "order::arrive::driver"}) {
            assertTrue(action, pushed.contains(action));
        }
    }
}
