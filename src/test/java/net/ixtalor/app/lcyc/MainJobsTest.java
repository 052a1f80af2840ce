/*
 * Robolectric tests drive the logged-in main screen, MainActivity, and its older paged form,
 * MainActivitycopy, through Backend calls, a fixed GPS fix and AMap views, then check what the
 * screens show, the toasts and dialogs they raise, the activities they start and the orders
 * Backend holds. Before each test, device starts Backend and plants the fix, and close tears down
 * the controller field once the test ends. Helpers fill the controller and main fields (open),
 * feed a picked place back through ChooseAddrActivity (choose), and compute the expected fare from
 * Backend's estimate (fare). Tests that build MainActivitycopy keep their own controller and
 * destroy it themselves, because close only knows the field.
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
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import net.ixtalor.app.lcyc.model.NoticeModel;
import net.ixtalor.app.lcyc.ui.activity.*;
import net.ixtalor.app.lcyc.ui.adapter.TablayoutAdapter;
import net.ixtalor.app.lcyc.ui.server.DemoService;
import net.ixtalor.app.lcyc.ui.view.BtnDialog;
import net.ixtalor.app.lcyc.ui.view.CustomDialog;
import net.ixtalor.app.lcyc.utils.timeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, logged in, against the backend stand-in and the AMap stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * The Robolectric application, used to grant permissions, reach the location service and read
     * the queue of activities and services that were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open or by a test that builds MainActivity itself. It stays null in tests that never
     * do, so close skips teardown there. JUnit makes a new instance per test, so it never carries
     * over between tests.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Runs after every test and takes the screen back through pause, stop and destroy in lifecycle
     * order, since destroy from a resumed state skips steps.
     */
    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy(); // unbinds the push account
        }
    }

    /**
     * Runs before every test, so each screen is built with Backend up, location permitted and a
     * last known fix already in place.
     */
    @Before
    public void device() throws Exception {
        Backend.start();
        // Both permissions are granted before any activity is built, so a screen's location
        // request is not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.978849);
        fix.setLongitude(102.748446);
        fix.setAccuracy(20);
        // The fix is stamped with the current clock at 20 m accuracy.
        fix.setTime(System.currentTimeMillis());
        // Tests that need no fix overwrite this entry with null before they build a screen.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Opens the main screen for the kept login; waits for its fix and its user info. */
    private void open() {
        // setup runs create, start, postCreate, resume and makes the window visible, so the screen
        // is live and touchable.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Origin text fills only once a fix is turned into an address, and the mobile only once
        // user info comes back. Both must be non-empty before the 5000 limit, or the test fails
        // here.
        assertTrue(Backend.waitFor(() -> text(main, R.id.dricer_origin).length() > 0 && text(main, R.id.user_mobile).length() > 0, 5000));
    }

    /**
     * The login is kept before the screen is built, so the screen's start-up requests carry its
     * token.
     */
    private void signInAndOpen() throws Exception {
        Backend.signIn("abc123");
        open();
    }

    /** Calls the backend with the kept login's token. */
    private static JSONObject call(String method, String path, Object body) {
        // Uses the token the screen itself holds, so the check reads the same account the screen
        // booked with.
        try {
            return Backend.call(method, path, App.getInstance().getToken(), body);
        } catch (Exception e) {
            // Checked failures become an AssertionError carrying the cause, which lets lambdas
            // passed to waitFor call Backend without a throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * The id must name a TextView or a subclass, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes the next queued started intent and returns null when none is left. A stray
     * start therefore shifts every later comparison.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * performClick runs the listener at once. Idling the main looper then runs what it posted,
     * such as toasts, dialogs or started activities.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The first view under root with the given text. */
    private static View find(View root, String text) {
        // The search is depth-first and pre-order: a node is tested before its children, and
        // children in index order, so the first exact full-text match in that order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The instanceof test sits in the loop condition, so a leaf view never enters the loop and
        // falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The shown-dialogs list can still hold dialogs that were later dismissed, so isShowing
     * filters them. The first showing one of the type in list order is returned.
     */
    private static Dialog showing(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** Types the keyword into the address picker and waits for its list. */
    private static RecyclerView search(ChooseAddrActivity picker, String keyword) {
        ((TextView) picker.findViewById(R.id.input_edittext)).setText(keyword);
        // The list starts filling only after the typed text has gone through the picker's search.
        // It must hold at least one item before the 3000 limit.
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.rv_list);
        assertTrue(Backend.waitFor(() -> list.getAdapter().getItemCount() > 0, 3000));
        // A RecyclerView binds view holders only while laying out. Without this 1080×1920 pass,
        // findViewHolderForAdapterPosition(0) would find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** A finger's tap on the view, through its window, as a person touches what the screen shows there. */
    private static void tap(View view) {
        // Coordinates are taken in window space and the events go to the root view, so hit-testing
        // picks whatever view is on top at that point. For example, a 300×80 view at (100, 200) is
        // hit at (250, 240).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // A View posts its click from ACTION_UP, so the looper must idle before the click's
        // effects can be seen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks on the current MainActivity with its own controller.
     */
    private void choose(int field, String keyword) {
        choose(controller, main.findViewById(field), keyword);
    }

    /** Taps the origin or destination, searches the keyword in the picker and hands its first place back to the screen. */
    private void choose(ActivityController<? extends Activity> screen, View field, String keyword) {
        // The tap, not performClick, proves the field can be reached on screen. Exactly the next
        // started intent must be the picker.
        tap(field);
        Intent pick = next();
        assertEquals(ChooseAddrActivity.class.getName(), pick.getComponent().getClassName());
        // The calling screen is paused first, as it would be when the picker comes to the front.
        screen.pause();
        ChooseAddrActivity picker = Robolectric.buildActivity(ChooseAddrActivity.class, pick).setup().get();
        // Clicks the first result row, which must make the picker finish with a result.
        click(search(picker, keyword).findViewHolderForAdapterPosition(0).itemView);
        assertTrue(picker.isFinishing());
        // receiveResult delivers the picker's code and intent to onActivityResult. This happens
        // before resume, in the same order Android uses.
        shadowOf(screen.get()).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        screen.resume();
    }

    /**
     * Reads mileage from the new screen's own view.
     */
    private String fare(String type) {
        return fare(type, main.findViewById(R.id.dricer_mileage));
    }

    /** The price line the backend's estimate gives for the mileage now shown. */
    private String fare(String type, View mileage) {
        JSONObject body = new JSONObject();
        // Strips everything but digits and dots, so "预计：12.5km" gives 12.5. Text with no digits
        // leaves "" and parseDouble throws.
        body.put("mileage", Double.parseDouble(((TextView) mileage).getText().toString().replaceAll("[^0-9.]", "")));
        body.put("type", type);
        // The current time is sent, since the estimate may depend on it.
        body.put("time", timeUtils.getNowTime());
        // estimatePrice is divided by 100 as a double and the result is framed as the screen
        // frames it. For example, "2350" gives "，23.5元" and "2300" gives "，23.0元".
        return "，" + Double.parseDouble(call("POST", "passenger/estimate", body).getString("estimatePrice")) / 100 + "元";
    }

    /**
     * Returns the data object of the pending-order check, or null when the account has none. The
     * tests rely on that null after refused submits.
     */
    private JSONObject pending() {
        return call("GET", "passenger/order/check", null).getJSONObject("data");
    }

    /**
     * Validation toasts appear while the click runs, so this checks without waiting.
     */
    private void submitShows(String toast) {
        click(main, R.id.dricer_submit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapLocatesAndShowsOwnAddress() throws Exception {
        Backend.signIn("abc123");
        // Starts from the launcher intent and follows it to the main screen. The controller stays
        // null, so close has nothing to tear down.
        main = (MainActivity) Start.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(Backend.waitFor(() -> text(main, R.id.dricer_origin).contains("世纪城"), 5000));
        // Before a destination is chosen, mileage and fare stay at zero.
        assertEquals("预计：0km", text(main, R.id.dricer_mileage));
        assertEquals("，0元", text(main, R.id.dricer_money));
        LatLng camera = ((MapView) main.findViewById(R.id.map)).getMap().getCameraPosition().target;
        // The map camera must sit on the planted fix within 1e-6 degrees.
        assertEquals(24.978849, camera.latitude, 1e-6);
        assertEquals(102.748446, camera.longitude, 1e-6);
    }

    @Test
    public void drawerMenuOpensItsScreens() throws Exception {
        signInAndOpen();
        click(main, R.id.user);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.dlMenu);
        // 100 frames of 16 ms each, about 1.6 s, give the drawer's slide time to finish.
        for (int i = 0; i < 100; i++) {
            drawer.computeScroll(); // a frame: the drawer slides on draw
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView menu = (ListView) main.findViewById(R.id.lvMenu);
        // A null entry marks a menu item that must start nothing and only raise a toast.
        Class<?>[] screens = {OrderListActivity.class, null, FeedbackActivity.class, SettingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Each row view is built fresh from the adapter, and its position doubles as the id.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = next();
            if (screens[i] == null) {
                assertEquals(null, started);
                assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void userHeaderShowsUserInfoAndOpensIt() throws Exception {
        // Backend is started again here and a fresh account is registered with a code taken from
        // Backend's inbox. Mobile and token are stored on App before open, so the screen loads
        // this new user.
        Backend.start();
        String mobile = Backend.newMobile();
        JSONObject body = new JSONObject();
        body.put("mobile", mobile);
        Backend.call("POST", "passenger/code", null, body);
        body.put("code", Backend.inbox.get(mobile));
        body.put("password", "abc123");
        body.put("alias", "小明");
        App.getInstance().setMobile(mobile);
        App.getInstance().setToken(Backend.call("POST", "passenger/register", null, body).getString("token"));
        open();
        assertEquals(mobile, text(main, R.id.user_mobile));
        assertEquals("小明", text(main, R.id.user_alias));
        click(main, R.id.main_userinfo);
        Intent info = next();
        assertEquals(SetUserInfoActivity.class.getName(), info.getComponent().getClassName());
        // The user-info screen must receive the loaded user as a serializable "data" extra.
        assertNotNull(info.getSerializableExtra("data"));
    }

    @Test
    public void noticeBarOpensMarksReadAndCloses() throws Exception {
        signInAndOpen();
        // The notice bar fills from Backend after start-up, so the test waits for its text.
        assertTrue(Backend.waitFor(() -> text(main, R.id.id_main_notice_content).contains("为他人叫车"), 3000));
        click(main, R.id.id_main_notice_content);
        Intent detail = next();
        assertEquals(NoticeActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built with the started intent, so it shows the model it was handed.
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, detail).setup().get();
        assertEquals(((NoticeModel) detail.getSerializableExtra("noticeModel")).getContent(), text(notice, R.id.notice_content));
        // After the detail screen opens, Backend's notice text must turn empty, which is how a
        // read notice shows up.
        assertTrue(Backend.waitFor(() -> call("GET", "passenger/notice", null).getString("text").isEmpty(), 3000));
        click(main, R.id.id_main_deleteNoticeButton);
        // The close button hides the whole notice bar, not only its text.
        assertEquals(View.GONE, main.findViewById(R.id.id_main_Notice).getVisibility());
    }

    @Test
    public void destinationChoiceReachesFareAndTabsReEstimate() throws Exception {
        signInAndOpen();
        choose(R.id.dricer_site, "火车站");
        assertTrue(text(main, R.id.dricer_site).contains("北京路南端"));
        // The fare leaves zero only once the estimate for the new route comes back.
        assertTrue(Backend.waitFor(() -> !text(main, R.id.dricer_money).equals("，0元"), 3000));
        assertEquals(fare("driving"), text(main, R.id.dricer_money));
        // Child 0 of a TabLayout is its tab strip. Tab 0 is the driving fare and tab 1 the
        // chartered fare.
        ViewGroup tabs = (ViewGroup) ((TabLayout) main.findViewById(R.id.tl_tablayout_navigation)).getChildAt(0);
        String driving = text(main, R.id.dricer_money);
        click(tabs.getChildAt(1));
        assertTrue(Backend.waitFor(() -> !text(main, R.id.dricer_money).equals(driving), 3000));
        assertEquals(fare("chartered"), text(main, R.id.dricer_money));
        click(tabs.getChildAt(0));
        // Going back to tab 0 must restore the exact driving text.
        assertTrue(Backend.waitFor(() -> text(main, R.id.dricer_money).equals(driving), 3000));
    }

    @Test
    public void originChoiceReEstimatesFromTheChosenPlace() throws Exception {
        signInAndOpen();
        choose(R.id.dricer_site, "火车站");
        assertTrue(Backend.waitFor(() -> !text(main, R.id.dricer_money).equals("，0元"), 3000));
        String before = text(main, R.id.dricer_mileage);
        choose(R.id.dricer_origin, "翠湖");
        assertTrue(text(main, R.id.dricer_origin).contains("翠湖南路67号"));
        // Changing the origin after the destination must change the mileage.
        assertTrue(Backend.waitFor(() -> !text(main, R.id.dricer_mileage).equals(before), 3000));
        // fare is called on every poll, so each check asks Backend again for the current mileage.
        assertTrue(Backend.waitFor(() -> text(main, R.id.dricer_money).equals(fare("driving")), 3000));
    }

    @Test
    public void addressPickerChangesCityAndClearsOnEmptyKeyword() {
        // The picker is built on its own with a starting city and no login.
        Intent pick = new Intent(app, ChooseAddrActivity.class).putExtra("city", "昆明市");
        ChooseAddrActivity picker = Robolectric.buildActivity(ChooseAddrActivity.class, pick).setup().get();
        click(picker, R.id.choose_addr_change_city);
        Intent cities = next();
        assertEquals(ChooseCityActivity.class.getName(), cities.getComponent().getClassName());
        ChooseCityActivity chooser = Robolectric.buildActivity(ChooseCityActivity.class, cities).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.city_choose_list);
        int beijing = 0;
        // The scan has no bound, so the city list must contain this entry.
        while (!"北京市".equals(list.getAdapter().getItem(beijing))) {
            beijing++;
        }
        list.performItemClick(list.getAdapter().getView(beijing, null, list), beijing, beijing);
        shadowOf(picker).receiveResult(cities, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("北京市", text(picker, R.id.choose_addr_city));
        RecyclerView places = search(picker, "站");
        // Two places must match the single-character keyword in the new city.
        assertEquals(2, places.getAdapter().getItemCount());
        ((TextView) picker.findViewById(R.id.input_edittext)).setText("");
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the keyword must empty the list once the looper has run.
        assertEquals(0, places.getAdapter().getItemCount());
    }

    @Test
    public void bookingLaterForSomeoneElseWithThePicker() throws Exception {
        signInAndOpen();
        choose(R.id.dricer_site, "火车站");
        // Switching to a booking for later hides the name row. Choosing the other-person option
        // then shows the contact rows.
        click(main, R.id.driver_subscribe);
        assertEquals(View.GONE, main.findViewById(R.id.driver_li_name).getVisibility());
        click(main, R.id.driver_rests);
        assertEquals(View.VISIBLE, main.findViewById(R.id.driver_li_mobile).getVisibility());
        String later = text(main, R.id.dricer_time);
        ((TextView) main.findViewById(R.id.dricer_name)).setText("张三");
        ((TextView) main.findViewById(R.id.dricer_phone)).setText("13800138000");
        click(main, R.id.dricer_submit);
        // Submitting goes through Backend, so the success toast is waited for.
        assertTrue(Backend.waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        JSONObject order = pending();
        // The booked date and time, joined by a space, must equal the time text shown on the
        // screen.
        assertEquals(later, order.getString("date") + " " + order.getString("time"));
        assertEquals("张三", order.getString("linkerName"));
        assertEquals("13800138000", order.getString("linkerMobile"));
    }

    @Test
    public void submitChecksItsFields() throws Exception {
        signInAndOpen();
        // Each toast is the first check that fails. Fixing one field moves to the next check, so
        // this sequence follows the screen's check order.
        submitShows("请选择目的地");
        choose(R.id.dricer_site, "火车站");
        click(main, R.id.driver_rests);
        submitShows("请输入联系人");
        ((TextView) main.findViewById(R.id.dricer_name)).setText("张三");
        submitShows("请输入联系方式");
        ((TextView) main.findViewById(R.id.dricer_phone)).setText("12345");
        submitShows("请输入正确的联系方式");
        click(main, R.id.dricer_time);
        // The time picker is the dialog of the fragment tagged "all". Confirming its defaults
        // yields a time the screen refuses.
        Dialog picker = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("all")).getDialog();
        click(find(picker.getWindow().getDecorView(), "确定"));
        submitShows("您的预约时间有误，请选择正确的预约时间");
        ((TextView) main.findViewById(R.id.dricer_site)).setText(text(main, R.id.dricer_origin));
        submitShows("您的出发地和目的地一样");
        // No refused submit may have reached Backend.
        assertEquals(null, pending());
    }

    @Test
    public void waitingDialogCancelsTheOrder() throws Exception {
        signInAndOpen();
        choose(R.id.dricer_site, "火车站");
        for (int i = 0; i < 2; i++) {
            // Toasts are cleared so each round waits for its own success toast.
            ShadowToast.reset();
            click(main, R.id.dricer_submit);
            assertTrue(Backend.waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
            String orderNo = pending().getString("orderNo");
            if (i == 0) {
                controller.pause().resume(); // the first time the dialog comes back from the pending order
            }
            // From the second round on, the waiting dialog comes up without a resume.
            assertTrue(Backend.waitFor(() -> showing(CustomDialog.class) != null, 3000));
            Dialog waiting = showing(CustomDialog.class);
            click(waiting.findViewById(R.id.custom_cannel));
            assertTrue(Backend.waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()), 3000));
            assertFalse(waiting.isShowing());
            // A cancelled order reads back status -2 from the JSON in the reply's text field.
            assertEquals(-2, JSON.parseObject(call("GET", "passenger/order/" + orderNo, null).getString("text")).getIntValue("status"));
        }
    }

    @Test
    public void pendingOrderOnResumeLeadsOnByStatus() throws Exception {
        signInAndOpen();
        choose(R.id.dricer_site, "火车站");
        click(main, R.id.dricer_submit);
        assertTrue(Backend.waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        String orderNo = pending().getString("orderNo");
        // The order is accepted and started on the driver side, so that on resume the screen finds
        // an order in progress.
        assertEquals(200, call("POST", "driver/accept?orderNo=" + orderNo + "&phone=13900001111&plate=A12345", null).getIntValue("status"));
        assertEquals(200, call("POST", "driver/start?orderNo=" + orderNo, null).getIntValue("status"));
        String[] screens = {NaviActivity.class.getName(), OrderPayActivity.class.getName()};
        String[] prompts = {"进入进行中的订单", "进入未支付的订单"};
        for (int i = 0; i < screens.length; i++) {
            // Each resume makes the screen check the pending order and show a prompt that matches
            // its status.
            controller.pause().resume();
            assertTrue(Backend.waitFor(() -> showing(BtnDialog.class) != null, 3000));
            assertNotNull(find(showing(BtnDialog.class).getWindow().getDecorView(), prompts[i]));
            click(showing(BtnDialog.class).findViewById(R.id.confirm_submit));
            Intent opened = next();
            assertEquals(screens[i], opened.getComponent().getClassName());
            assertEquals(orderNo, opened.getStringExtra("orderNo"));
            // Only the unpaid-order screen gets the amount, 2350 as set by arrive.
            assertEquals(i == 0 ? null : "2350", opened.getStringExtra("amount"));
            if (i == 0) {
                // Arriving with an amount turns the order unpaid, which the second round expects.
                assertEquals(200, call("POST", "driver/arrive?orderNo=" + orderNo + "&amount=2350", null).getIntValue("status"));
            }
        }
    }

    @Test
    public void updateCheckAtStartReachesDownloadAndInstall() throws Exception {
        signInAndOpen();
        // Start-up queues the update service. Running it by hand as start id 1 makes it start the
        // version prompt.
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(DemoService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildService(DemoService.class, check).create().startCommand(0, 1);
        Intent prompt = next();
        assertEquals(CustomVersionDialogActivity.class.getName(), prompt.getComponent().getClassName());
        CustomVersionDialogActivity dialog = Robolectric.buildActivity(CustomVersionDialogActivity.class, prompt).setup().get();
        assertEquals("检测到新版本", text(dialog, R.id.version_dialog_title));
        assertTrue(text(dialog, R.id.version_dialog_msg).contains("为他人叫车"));
        click(dialog, R.id.version_dialog_commit);
        // The commit must lead to the download, after which the prompt finishes.
        assertTrue(Backend.waitFor(dialog::isFinishing, 5000));
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install is started as a VIEW of an APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void oldMainScreenBooksThroughItsPages() throws Exception {
        Backend.signIn("abc123");
        // The older screen holds its pages in a ViewPager and has its own controller, which this
        // test destroys itself.
        ActivityController<MainActivitycopy> screen = Robolectric.buildActivity(MainActivitycopy.class).setup();
        ViewPager pager = (ViewPager) screen.get().findViewById(R.id.content);
        View driving = ((TablayoutAdapter) pager.getAdapter()).getItem(0).getView();
        TextView origin = driving.findViewById(R.id.dricer_origin);
        assertTrue(Backend.waitFor(() -> origin.getText().toString().contains("世纪城"), 5000));
        // Tapping through the window proves the page's button is on screen.
        tap(driving.findViewById(R.id.dricer_submit));
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        choose(screen, driving.findViewById(R.id.dricer_site), "火车站");
        TextView drivingFare = driving.findViewById(R.id.dricer_money);
        assertTrue(Backend.waitFor(() -> !drivingFare.getText().toString().equals("，0元"), 3000));
        assertEquals(fare("driving", driving.findViewById(R.id.dricer_mileage)), drivingFare.getText().toString());

        // The 专车 tab brings its own page, which estimates its own fare and books.
        tap(((ViewGroup) ((TabLayout) screen.get().findViewById(R.id.tl_tablayout_navigation)).getChildAt(0)).getChildAt(1));
        // 60 frames of 16 ms, about 1 s, let the pager slide to the chartered page before it is
        // used.
        for (int i = 0; i < 60; i++) {
            pager.computeScroll(); // a frame: the pager slides on draw
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        View chartered = ((TablayoutAdapter) pager.getAdapter()).getItem(1).getView();
        choose(screen, chartered.findViewById(R.id.specialTrain_site), "火车站");
        TextView charteredFare = chartered.findViewById(R.id.specialTrain_money);
        assertTrue(Backend.waitFor(() -> !charteredFare.getText().toString().equals("，0元"), 3000));
        assertEquals(fare("chartered", chartered.findViewById(R.id.specialTrain_mileage)), charteredFare.getText().toString());
        tap(chartered.findViewById(R.id.specialTrain_submit));
        assertTrue(Backend.waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        JSONObject order = pending();
        assertEquals("chartered", order.getString("type"));
        Dialog waiting = showing(CustomDialog.class);
        tap(waiting.findViewById(R.id.custom_cannel));
        // The older screen confirms cancelling with its own toast text.
        assertTrue(Backend.waitFor(() -> "取消订单".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals(-2, JSON.parseObject(call("GET", "passenger/order/" + order.getString("orderNo"), null).getString("text")).getIntValue("status"));
        screen.pause().stop().destroy();
    }

    @Test
    public void mainScreenWithoutAFixOrANotice() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no last known fix, origin never fills, so open's wait would fail. The screen is
        // built here instead.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Backend.signIn("abc123");
        // The notice request fails with a 0 status and an empty body, so the bar has nothing to
        // open.
        Backend.fault("passenger/notice", 0, "");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        assertTrue(Backend.waitFor(() -> text(main, R.id.user_mobile).length() > 0, 5000));
        // The location callback is fed null directly to check that the screen survives it.
        main.onLocationChanged(null); // the location source reports no location at all
        click(main, R.id.id_main_notice_content);
        assertEquals(null, next());
        choose(R.id.dricer_site, "火车站");
        // Without an origin, submit stops at the origin check and books nothing.
        submitShows("请选择出发地");
        assertEquals(null, pending());
    }

    @Test
    public void oldMainScreenOutlivesFailedRequests() throws Exception {
        Backend.signIn("abc123");
        Backend.fault("passenger/notice", 0, "");
        // User and order requests answer 502 with an HTML body, so order submits cannot succeed.
        Backend.fault("passenger/user", 502, "<html>Bad Gateway</html>");
        Backend.fault("passenger/order", 502, "<html>Bad Gateway</html>");
        ActivityController<MainActivitycopy> screen = Robolectric.buildActivity(MainActivitycopy.class).setup();
        ViewPager pager = (ViewPager) screen.get().findViewById(R.id.content);
        // Jumps to the chartered page without a slide, so a single idle is enough.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View chartered = ((TablayoutAdapter) pager.getAdapter()).getItem(1).getView();
        TextView origin = chartered.findViewById(R.id.specialTrain_origin);
        assertTrue(Backend.waitFor(() -> origin.getText().toString().contains("世纪城"), 5000));
        click(screen.get(), R.id.id_main_notice_content);
        assertEquals(null, next());
        choose(screen, chartered.findViewById(R.id.specialTrain_site), "火车站");
        tap(chartered.findViewById(R.id.specialTrain_submit));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must close even though the order request failed.
        assertTrue(Backend.waitFor(() -> !loading.isShowing(), 3000));
        assertEquals(null, pending());
        screen.pause().stop().destroy();
    }

    @Test
    public void oldMainScreenKeepsItsMapWithoutAFixAndStopsLocatingWhenGone() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The planted fix is kept aside, then cleared, so the screen starts with no fix.
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Backend.signIn("abc123");
        ActivityController<MainActivitycopy> screen = Robolectric.buildActivity(MainActivitycopy.class).setup();
        ViewPager pager = (ViewPager) screen.get().findViewById(R.id.content);
        // Three seconds let the pages' location search run without finding a fix.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // searched, no fix
        View chartered = ((TablayoutAdapter) pager.getAdapter()).getItem(1).getView();
        // The chartered page's camera still sits on these coordinates with no fix.
        LatLng camera = ((MapView) chartered.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(24.978849, camera.latitude, 1e-6);
        assertEquals(102.748446, camera.longitude, 1e-6);
        screen.pause().resume(); // the pages locate again
        shadowOf(Looper.getMainLooper()).idle();
        // The fix is restored only after resume, just before the screen is destroyed.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        screen.pause().stop().destroy();
        // Location work that runs after destroy must not throw. The test makes no assertion beyond
        // that.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the fix comes after
    }
}
