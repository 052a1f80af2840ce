/*
 * Robolectric tests that drive the passenger app's trip screens against a backend reached through
 * Backend, each starting from a fresh sign-in and a placed GPS fix. Helpers book an order as the
 * passenger (order), then push it along from the driver or platform side (side, accepted,
 * arrived), so a test begins at a known order status. Screens are opened with intent extras
 * (open). The app's work runs on background threads and the main looper, so results are polled:
 * waitFor for state and toasts, next for started activities through Start.settle, and frame for
 * layout. Several tests read private fields by reflection to reach markers, sockets and listeners.
 */
package net.ixtalor.app.lcyc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.model.Marker;
import com.hedgehog.ratingbar.RatingBar;

import net.ixtalor.app.lcyc.ui.activity.CostDetailActivity;
import net.ixtalor.app.lcyc.ui.activity.EvaluateActivity;
import net.ixtalor.app.lcyc.ui.activity.HistoryMapActivity;
import net.ixtalor.app.lcyc.ui.activity.LoginActivity;
import net.ixtalor.app.lcyc.ui.activity.MainActivity;
import net.ixtalor.app.lcyc.ui.activity.NaviActivity;
import net.ixtalor.app.lcyc.ui.activity.OrderDetailMapActivity;
import net.ixtalor.app.lcyc.ui.activity.OrderListActivity;
import net.ixtalor.app.lcyc.ui.activity.OrderPayActivity;
import net.ixtalor.app.lcyc.ui.adapter.OrderListAdapter;
import net.ixtalor.app.lcyc.ui.view.BtnDialog;

import org.java_websocket.client.WebSocketClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ua.naiksoftware.stomp.client.StompClient;

import java.lang.reflect.Field;
import java.net.SocketException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Trips: trip list, order map, navigation, pay, evaluate, history and cost detail, push messages. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * The Robolectric application for this test; its shadow records granted permissions and the
     * activities the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in signIn before every test: mobile is the signed-in passenger, token the app's token
     * after that sign-in, and driver the number used for the driver side.
     */
    private String mobile, token, driver;

    @Before
    public void signIn() throws Exception {
        // Permissions and a last known GPS fix are set before any screen opens, so a screen that
        // asks for the location gets this fix; the navigation test expects the map camera at its
        // latitude.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.978849);
        fix.setLongitude(102.748446);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Backend.signIn answers the passenger's mobile; the token is read from App afterwards, so
        // it is the value the app itself keeps.
        mobile = Backend.signIn("abc123");
        token = App.getInstance().getToken();
        // The driver number keeps everything after the mobile's first three characters behind a
        // 137 prefix, so it differs from the passenger's own number.
        driver = "137" + mobile.substring(3);
    }

    /** Books an order through the backend, as the main screen does. */
    private String order(String type) throws Exception {
        // The body uses single-quoted keys and values for fastjson to parse; type goes in
        // unescaped, so it must be a plain word such as driving or chartered. The answer's orderNo
        // names the order in every later call.
        return Backend.call("POST", "passenger/order", token, JSON.parseObject("{type:'" + type + "',time:'10:00',"
                + "origin:{latitude:24.978849,longitude:102.748446,address:'昆明火车站'},"
                + "site:{latitude:25.0453,longitude:102.7046,address:'翠湖公园'}}")).getString("orderNo");
    }

    /** The driver's or platform's side of an order. */
    private JSONObject side(String action, String no, String more) throws Exception {
        // No token is sent, because these calls act for the driver or platform; more is appended
        // to the query as it is, so it must be empty or start with &.
        return Backend.call("POST", action + "?orderNo=" + no + more, null, null);
    }

    private static String enc(String s) throws Exception {
        // Query values with non-ASCII text, such as plate and name, are URL-encoded as UTF-8
        // before they go into side's query string.
        return java.net.URLEncoder.encode(s, "UTF-8");
    }

    private String accepted(String type) throws Exception {
        // An order of the given type taken by the test's driver, with the plate and name that the
        // screens later show.
        String no = order(type);
        side("driver/accept", no, "&phone=" + driver + "&plate=" + enc("云A12345") + "&name=" + enc("张师傅"));
        return no;
    }

    private String arrived(String type) throws Exception {
        // Start and arrival follow acceptance; arrival sets amount 5175 and mileage 15300, which
        // the pay and cost screens show as 51.75 and 15.3 km, so amounts are in hundredths and
        // mileage in metres.
        String no = accepted(type);
        side("driver/start", no, "");
        side("driver/arrive", no, "&amount=5175&mileage=15300");
        return no;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, String... extras) {
        Intent intent = new Intent(app, type);
        // Extras come as key, value pairs, so their count must be even; setup() then takes the
        // activity through create, start and resume before it is returned.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits for the app to start an activity of that class (others it starts meanwhile are passed over). */
    private static Intent next(Class<?> type) {
        // The 5 second limit is real time; each Start.settle pass runs the looper for up to 200 ms
        // and answers the first started intent with a component, and an intent for another class
        // is dropped, not kept for a later call.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            Intent intent = Start.settle(200);
            if (intent != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The last intent started, with or without a component (a dialer intent has none). */
    private Intent lastStarted() {
        Intent last = null;
        // Drains every started intent, including those Start.settle passes over for lacking a
        // component, so the dial intent after a click can be checked; null if nothing was started.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    private static void frame() {
        // Advances the main looper by 100 ms of simulated time so posted layout and callbacks run,
        // for example before a RecyclerView's holders are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean waitFor(Callable<Boolean> condition) {
        // An exception from the condition counts as not yet, so lookups that fail while views or
        // fields are still null are retried until the 8000 limit passed to Backend.waitFor.
        return Backend.waitFor(() -> {
            try {
                return condition.call();
            } catch (Exception e) {
                return false;
            }
        }, 8000);
    }

    /** A newer login of the same account (another device), which replaces the app's token. */
    private void loginElsewhere() throws Exception {
        JSONObject login = JSON.parseObject("{mode:'password',code:'abc123',mobile:'" + mobile + "'}");
        // Status 200 is asserted so that a failed login cannot pass for the forced logout the
        // tests expect next.
        assertEquals(200, Backend.call("POST", "passenger/login", null, login).getIntValue("status"));
    }

    private static boolean toast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text also satisfies
        // it; toastAfter is for the cases where that matters.
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The toast text the screens show when a call fails; the 502 tests expect it.
     */
    private static final String NETWORK = "获取数据失败，请检查网络连接是否正常";

    /** Takes the step and waits for a new toast with that text. */
    private static boolean toastAfter(Runnable step, String text) {
        // The count is taken before the step, so only a toast shown after the step can match, even
        // when the latest toast already had this text.
        int shown = ShadowToast.shownToastCount();
        step.run();
        return waitFor(() -> ShadowToast.shownToastCount() > shown && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // Makes a private field readable, for the marker, socket client and listener fields the
        // tests inspect.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void clickItem(RecyclerView list, int position) {
        // Lays the list out first, because findViewHolderForAdapterPosition has no holder for a
        // row not yet laid out.
        frame();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Main screen as the splash opens it for a kept login, with its push account bound. */
    private ActivityController<MainActivity> mainBound() {
        // Built with no intent, like a launch; the test waits for the log line that reports the
        // push binding for this mobile, and the push tests send their pushes only after it
        // appears.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("AppMonitorDelegate").stream()
                .anyMatch(l -> l.msg.equals("绑定成功:passenger::" + mobile))));
        return main;
    }

    @Test
    public void tripListShowsOrdersAndRefreshes() throws Exception {
        String first = order("driving");
        Backend.call("PUT", "passenger/order/" + first + "/cancel", token, null);
        String second = order("chartered");
        OrderListActivity screen = open(OrderListActivity.class).get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // The newest order comes first: the chartered one is row 0 waiting to depart, and the
        // cancelled one is row 1.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        frame();
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("待出发", text(newest.findViewById(R.id.order_list_status)));
        assertEquals("专车", text(newest.findViewById(R.id.order_list_type)));
        assertEquals("已取消", text(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.order_list_status)));

        // One more cancel and a new order make three rows, and the empty hint stays hidden.
        Backend.call("PUT", "passenger/order/" + second + "/cancel", token, null);
        order("driving");
        // A pull down hands the app's refresh listener on (the list's own refresh, after its 1 s delay).
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener")
                .get(screen.findViewById(R.id.refreshLayout))).onRefresh();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        assertEquals(View.GONE, screen.findViewById(R.id.null_hint).getVisibility());
    }

    @Test
    public void tripOpensByItsStatus() throws Exception {
        String no = accepted("driving");
        ActivityController<OrderListActivity> screen = open(OrderListActivity.class);
        RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.recyclerview);
        String[][] steps = {{"driver/start", ""}, {"driver/arrive", "&amount=4200"}, {"driver/finish", ""}};
        Class<?>[] opens = {OrderDetailMapActivity.class, NaviActivity.class, OrderPayActivity.class, HistoryMapActivity.class};
        // Each pass waits for row 0 to reach status i (0 to 3), clicks it and expects that
        // status's screen: order map, navigation, pay, then history. The intent must carry the
        // order number, plus driver and plate at status 0 and the arrival amount at status 2.
        for (int i = 0; i < opens.length; i++) {
            int status = i;
            assertTrue(waitFor(() -> ((OrderListAdapter) list.getAdapter()).getData().get(0).getStatus() == status));
            clickItem(list, 0);
            Intent intent = next(opens[i]);
            assertNotNull(opens[i].getSimpleName(), intent);
            assertEquals(no, intent.getStringExtra("orderNo"));
            if (i == 0) {
                assertEquals(driver, intent.getStringExtra("driverphone"));
                assertEquals("云A12345", intent.getStringExtra("platNo"));
            } else if (i == 2) {
                assertEquals("4200", intent.getStringExtra("amount"));
            }
            // Between passes the driver side moves the order on one step, and pause then resume
            // makes the list load again.
            if (i < steps.length) {
                side(steps[i][0], no, steps[i][1]);
                screen.pause().resume();
            }
        }
        // A newer cancelled order becomes row 0, and clicking it starts no screen within 500 ms.
        String cancelled = order("driving");
        Backend.call("PUT", "passenger/order/" + cancelled + "/cancel", token, null);
        screen.pause().resume();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        clickItem(list, 0);
        assertNull(Start.settle(500));
    }

    @Test
    public void orderMapFollowsDriverAndCalls() throws Exception {
        String no = accepted("chartered");
        OrderDetailMapActivity screen = open(OrderDetailMapActivity.class, "driverphone", driver, "platNo", "云A12345", "orderNo", no).get();
        assertTrue(waitFor(() -> "云A12345".equals(text(screen, R.id.id_order_detail_carcode))));
        String where = "&phone=" + driver + "&latitude=25.01&longitude=102.72&bearing=90";
        // Positions are posted until the backend reports a subscriber, since positions sent before
        // the screen subscribes are not counted; the first position received creates the driver
        // marker.
        assertTrue(waitFor(() -> side("driver/position", no, where).getIntValue("subscribers") > 0));
        assertTrue(waitFor(() -> field(OrderDetailMapActivity.class, "driverM").get(screen) != null));
        Marker car = (Marker) field(OrderDetailMapActivity.class, "driverM").get(screen);
        assertEquals(25.01, car.getPosition().latitude, 1e-9);
        // A second position moves the same marker object, so its latitude is polled without
        // reading the field again.
        side("driver/position", no, "&phone=" + driver + "&latitude=25.02&longitude=102.73&bearing=180");
        assertTrue(waitFor(() -> car.getPosition().latitude == 25.02));

        // The call button starts a dial intent with no component, which lastStarted finds and
        // Start.settle would pass over.
        screen.findViewById(R.id.id_order_detail_callphone).performClick();
        Intent dial = lastStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + driver, dial.getDataString());
    }

    @Test
    public void orderMapFollowsDriverAgainAfterSocketError() throws Exception {
        String no = accepted("driving");
        OrderDetailMapActivity screen = open(OrderDetailMapActivity.class, "driverphone", driver, "platNo", "云A12345", "orderNo", no).get();
        assertTrue(waitFor(() -> side("driver/position", no, "&phone=" + driver + "&latitude=25.01&longitude=102.72&bearing=90")
                .getIntValue("subscribers") > 0 && field(OrderDetailMapActivity.class, "driverM").get(screen) != null));
        Marker car = (Marker) field(OrderDetailMapActivity.class, "driverM").get(screen);
        // A short network drop: the socket goes and its client reports the error.
        WebSocketClient socket = (WebSocketClient) field(StompClient.class, "webSocket")
                .get(field(OrderDetailMapActivity.class, "mStompClient").get(screen));
        // Closing the socket and reporting the error by hand makes the client see a dropped
        // connection; the later position only reaches the same marker if the screen subscribes
        // again.
        socket.getSocket().close();
        socket.onError(new SocketException("Connection reset"));
        assertTrue(waitFor(() -> side("driver/position", no, "&phone=" + driver + "&latitude=25.03&longitude=102.74&bearing=0")
                .getIntValue("subscribers") > 0 && car.getPosition().latitude == 25.03));
    }

    @Test
    public void navigationShowsTripFollowsFixAndCalls() throws Exception {
        String no = accepted("chartered");
        side("driver/start", no, "");
        NaviActivity screen = open(NaviActivity.class, "orderNo", no).get();
        // The driver line joins name, phone and plate, with two spaces between each.
        assertTrue(waitFor(() -> text(screen, R.id.navi_driver).equals("张师傅  " + driver + "  云A12345")));
        assertEquals("起点：昆明火车站", text(screen, R.id.navi_origin));
        assertEquals("终点：翠湖公园", text(screen, R.id.navi_site));
        com.amap.api.maps.MapView map = (com.amap.api.maps.MapView) screen.findViewById(R.id.map);
        // The camera target is the GPS fix placed in signIn.
        assertTrue(waitFor(() -> map.getMap().getCameraPosition().target.latitude == 24.978849));

        screen.findViewById(R.id.navi_call).performClick();
        assertEquals("tel:" + driver, lastStarted().getDataString());
    }

    @Test
    public void payReportsNotPaid() throws Exception {
        String no = arrived("driving");
        OrderPayActivity screen = open(OrderPayActivity.class, "orderNo", no, "amount", "5175").get();
        // The order's 5175 hundredths are shown as 51.75.
        assertTrue(waitFor(() -> "51.75".equals(text(screen, R.id.id_order_pay_amonut))));
        assertEquals("待支付", text(screen, R.id.id_order_pay_stauts));
        // With no result set for PayTask, the first pay click ends in the not-completed toast.
        screen.findViewById(R.id.pay_order).performClick();
        assertTrue(toast("支付未完成"));

        // The second payment choice's toast is checked right after the click with no wait, so it
        // must already be shown when the click returns.
        screen.findViewById(R.id.rb2).performClick();
        screen.findViewById(R.id.pay_order).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // After both attempts the order is still at status 2, waiting for payment.
        String orders = Backend.call("GET", "passenger/orders", token, null).getString("text");
        assertEquals(2, JSON.parseArray(orders).getJSONObject(0).getIntValue("status"));
    }

    @Test
    public void paidOrderMovesOnToEvaluation() throws Exception {
        String no = arrived("driving");
        ActivityController<OrderPayActivity> screen = open(OrderPayActivity.class, "orderNo", no, "amount", "5175", "subject", "代驾服务费");
        assertTrue(waitFor(() -> "51.75".equals(text(screen.get(), R.id.id_order_pay_amonut))));
        Map<String, String> paid = new HashMap<>();
        // 9000 is the result status the app takes as paid, as the success toast then shows.
        paid.put("resultStatus", "9000");
        PayTask.setNextResult(paid);
        screen.get().findViewById(R.id.pay_order).performClick();
        assertTrue(toast("支付成功"));
        // The payment provider's notice to the backend, for a pay order of the test's own.
        JSONObject body = JSON.parseObject("{channel:'AP_APP',orderNo:'" + no + "'}");
        String payNo = Backend.call("POST", "passenger/pay", token, body).getString("payNo");
        // The notice marks the pay order paid; resuming the screen makes it check again, start
        // evaluation and finish itself.
        Backend.call("POST", "pay/notify?payNo=" + payNo, null, null);
        screen.pause().resume();
        Intent evaluate = next(EvaluateActivity.class);
        assertEquals(no, evaluate.getStringExtra("orderNo"));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void evaluateWithLabelsAndStars() throws Exception {
        String no = arrived("driving");
        side("driver/finish", no, "");
        EvaluateActivity screen = open(EvaluateActivity.class, "orderNo", no).get();
        GridView grid = (GridView) screen.findViewById(R.id.grid);
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 7));
        // Label 1 is clicked twice and so ends unselected, which leaves labels 0 and 2, saved
        // joined by a comma and a space.
        for (int position : new int[]{0, 2, 1, 1}) {
            frame();
            grid.performItemClick(grid.getChildAt(position), position, position);
        }
        frame();
        RatingBar stars = (RatingBar) screen.findViewById(R.id.ratingbar);
        // A touch left of the first star gives no stars, so submitting only prompts for a score.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -10, 5, 0));
        screen.findViewById(R.id.evaluate_btn).performClick();
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        // A touch just inside the fourth star (child 3) sets 4 stars, the score the backend later
        // reports.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getChildAt(3).getLeft() + 1, 5, 0));
        frame();
        ((EditText) screen.findViewById(R.id.evaluate_addtext)).setText("车开得很稳");
        screen.findViewById(R.id.evaluate_btn).performClick();
        assertTrue(toast("感谢您的评价"));
        assertTrue(screen.isFinishing());
        JSONObject rated = Backend.call("GET", "passenger/order/" + no, token, null);
        assertEquals(4, rated.getIntValue("score"));
        assertEquals("准时到达, 车内整洁", rated.getString("label"));
        assertEquals("车开得很稳", rated.getString("note"));
    }

    @Test
    public void historyMapAndCostDetail() throws Exception {
        String no = arrived("chartered");
        side("driver/finish", no, "");
        HistoryMapActivity screen = open(HistoryMapActivity.class, "orderNo", no, "type", "chartered").get();
        assertTrue(waitFor(() -> "51.75元".equals(text(screen, R.id.detail_driver_amount))));
        assertEquals("张师傅", text(screen, R.id.detail_driver_name));
        assertEquals("云A12345", text(screen, R.id.detail_driver_carcode));
        assertEquals("您还未评价本次服务", text(screen, R.id.detail_driver_evaluate));
        RecyclerView places = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // Two place rows: the pickup and the destination.
        assertEquals(2, places.getAdapter().getItemCount());

        screen.findViewById(R.id.detail_driver_amount_detail).performClick();
        Intent detail = next(CostDetailActivity.class);
        // next only returns the intent, so the cost screen is built from it here to check what the
        // history screen passed on.
        CostDetailActivity cost = Robolectric.buildActivity(CostDetailActivity.class, detail).setup().get();
        assertEquals("51.75", text(cost, R.id.order_cost_detail_amount));
        // 15300 metres are shown as 15.3 km.
        assertEquals("里程费（15.3公里）", text(cost, R.id.order_cost_detail_mileage));
        assertEquals("订单号：" + no, text(cost, R.id.order_cost_detail_orderNo));
        assertEquals("翠湖公园", text(cost, R.id.order_cost_detail_site));
    }

    @Test
    public void pushesFollowTheTrip() throws Exception {
        // The order is booked before main binds, and each later driver step makes the app open the
        // next screen by itself: order map, then navigation, then pay with the arrival amount and
        // a subject.
        String no = order("driving");
        mainBound();
        side("driver/accept", no, "&phone=" + driver + "&plate=" + enc("云A12345"));
        Intent map = next(OrderDetailMapActivity.class);
        assertEquals(driver, map.getStringExtra("driverphone"));
        assertEquals(no, map.getStringExtra("orderNo"));
        side("driver/start", no, "");
        assertEquals(no, next(NaviActivity.class).getStringExtra("orderNo"));
        side("driver/arrive", no, "&amount=4200");
        Intent pay = next(OrderPayActivity.class);
        assertEquals("4200", pay.getStringExtra("amount"));
        assertEquals("代驾服务费", pay.getStringExtra("subject"));
    }

    @Test
    public void pushPlatformCancelReturnsToMain() throws Exception {
        String no = order("driving");
        mainBound();
        side("plat/cancel", no, "&reason=" + enc("车辆调度"));
        // The dialog shows the platform's reason, hides its cancel button, closes on confirm and
        // leads back to main.
        assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof BtnDialog && d.isShowing())));
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BtnDialog).findFirst().get();
        assertEquals("您的订单已被平台取消：车辆调度", text(dialog.findViewById(R.id.content)));
        assertEquals(View.GONE, dialog.findViewById(R.id.cannel_submit).getVisibility());
        dialog.findViewById(R.id.confirm_submit).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(next(MainActivity.class));
    }

    @Test
    public void pushForcedLogoutOnNewerLogin() throws Exception {
        mainBound();
        loginElsewhere();
        assertNotNull(next(LoginActivity.class));
        assertEquals("您的账号已在其他设备登录，当前账号被迫退出", ShadowToast.getTextOfLatestToast());
        // The kept token is cleared to an empty string.
        assertEquals("", App.getInstance().getToken());
    }

    // Rules and error paths.

    @Test
    public void tripListEmptyHintThenExpiredLogin() throws Exception {
        ActivityController<OrderListActivity> screen = open(OrderListActivity.class);
        // With no orders the hint shows and the refresh layout is hidden; after a newer login
        // elsewhere, the reload on resume leads to login with the token cleared.
        assertTrue(waitFor(() -> screen.get().findViewById(R.id.null_hint).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.get().findViewById(R.id.refreshLayout).getVisibility());
        loginElsewhere();
        screen.pause().resume();
        assertNotNull(next(LoginActivity.class));
        assertEquals("", App.getInstance().getToken());
    }

    @Test
    public void tripListShownAgainAfterEmptyLoadAndBadGateway() throws Exception {
        ActivityController<OrderListActivity> screen = open(OrderListActivity.class);
        assertTrue(waitFor(() -> screen.get().findViewById(R.id.null_hint).getVisibility() == View.VISIBLE));
        // A new order and a reload swap the hint and the list back; a later 502 with an HTML body
        // on the orders path then gives the network toast.
        order("driving");
        screen.pause().resume();
        RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.recyclerview);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.refreshLayout).getVisibility());
        assertEquals(View.GONE, screen.get().findViewById(R.id.null_hint).getVisibility());
        Backend.fault("passenger/orders", 502, "<html>Bad Gateway</html>");
        assertTrue(toastAfter(() -> screen.pause().resume(), NETWORK));
    }

    @Test
    public void badGatewayPagesOnPayEvaluateAndOrderMap() throws Exception {
        String no = arrived("driving");
        OrderPayActivity pay = open(OrderPayActivity.class, "orderNo", no, "amount", "5175").get();
        assertTrue(waitFor(() -> "51.75".equals(text(pay, R.id.id_order_pay_amonut))));
        Backend.fault("passenger/pay", 502, "<html>Bad Gateway</html>");
        assertTrue(toastAfter(() -> pay.findViewById(R.id.pay_order).performClick(), NETWORK));

        EvaluateActivity evaluate = open(EvaluateActivity.class, "orderNo", no).get();
        assertTrue(waitFor(() -> ((GridView) evaluate.findViewById(R.id.grid)).getAdapter().getCount() == 7));
        frame();
        RatingBar stars = (RatingBar) evaluate.findViewById(R.id.ratingbar);
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getChildAt(3).getLeft() + 1, 5, 0));
        Backend.fault("passenger/order/" + no + "/evaluate", 502, "<html>Bad Gateway</html>");
        assertTrue(toastAfter(() -> evaluate.findViewById(R.id.evaluate_btn).performClick(), NETWORK));
        // A failed evaluation keeps the screen open.
        assertFalse(evaluate.isFinishing());

        Backend.fault("passenger/order/" + no, 502, "<html>Bad Gateway</html>");
        // Opening the order map while its order lookup fails also shows the toast.
        assertTrue(toastAfter(() -> open(OrderDetailMapActivity.class, "driverphone", driver, "orderNo", no), NETWORK));
    }

    @Test
    public void payWithAnotherAmountIsRefused() throws Exception {
        String no = arrived("driving");
        OrderPayActivity screen = open(OrderPayActivity.class, "orderNo", no, "amount", "4200").get();
        // The intent says 4200 but the screen shows the order's 51.75 from the backend, and paying
        // is refused with a mismatch toast.
        assertTrue(waitFor(() -> "51.75".equals(text(screen, R.id.id_order_pay_amonut))));
        screen.findViewById(R.id.pay_order).performClick();
        assertTrue(toast("支付金额与订单金额不符"));
    }
}
