/*
 * Drives the login, code-login, register, find-password and document screens under Robolectric
 * against the shared Backend server, checking what each screen shows, starts and sends. Each test
 * opens activities with open(), fills fields directly or through the app's on-screen keyboard,
 * clicks, then runs the main looper through Backend.waitFor until the expected intent, toast or
 * dialog appears. Verification also goes back to the server through Backend.call, for example by
 * logging in or fetching the user with the kept token. Tests share the App singleton's kept
 * mobile, password and token, and Backend.inbox, where the server leaves each SMS code keyed by
 * mobile.
 */
package net.ixtalor.app.lcyc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.ixtalor.app.lcyc.ui.activity.CodeLoginActivity;
import net.ixtalor.app.lcyc.ui.activity.CopyrightActivity;
import net.ixtalor.app.lcyc.ui.activity.FindPwdActivity;
import net.ixtalor.app.lcyc.ui.activity.LoginActivity;
import net.ixtalor.app.lcyc.ui.activity.MainActivity;
import net.ixtalor.app.lcyc.ui.activity.OrderDetailMapActivity;
import net.ixtalor.app.lcyc.ui.activity.RegisterActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, code login, register, find password, the secure keyboard, the documents and the back-press exit. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * shadowOf(app) queues every activity the app starts; getNextStartedActivity takes the oldest
     * queued intent and removes it, which is how the tests follow navigation.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server, and with it every account and inbox entry, lives for the whole run; only
        // static app state and faults are reset per test, so tests take fresh numbers from
        // newMobile or signIn.
        Backend.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE); // as the user allows at login
    }

    // ---------------------------------------------------------------- what the user does

    @Test
    public void passwordLoginOpensMain() throws Exception {
        // freeAccount leaves the number kept in App with an empty token, so the login screen opens
        // logged out and is expected to prefill that number.
        String mobile = freeAccount("abc123");
        Activity login = open(new Intent(app, LoginActivity.class));
        assertEquals(mobile, text(login, R.id.login_ed_phone));
        ((CheckBox) login.findViewById(R.id.login_ck)).setChecked(true);
        // The agreement box must be ticked first; passwordLoginChecks shows that an unticked box
        // stops the login with a toast.
        click(login, R.id.login_btn);
        // The server's answer is handled only as the main looper runs, so awaitNext polls up to 5
        // s; it answers null on timeout and getComponent then throws.
        assertEquals(MainActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertFalse(App.getInstance().getToken().isEmpty());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void otherDeviceOffersCodeLoginWhichOpensMain() throws Exception {
        // signIn keeps mobile, password and token in App; clearing the token makes the screen
        // treat the user as logged out while the number stays prefilled.
        String mobile = Backend.signIn("abc123"); // registered elsewhere: its device is not this one
        App.getInstance().setToken("");
        Activity login = open(new Intent(app, LoginActivity.class));
        ((CheckBox) login.findViewById(R.id.login_ck)).setChecked(true);
        click(login, R.id.login_btn);
        // The result is not asserted here; if no AlertDialog appeared, the cast below fails
        // instead.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((android.app.AlertDialog) dialog).getMessage().toString().contains("其他设备"));
        // find matches the button by its exact label among shown views only.
        find(dialog.getWindow().getDecorView(), "验证码登录").performClick();
        assertFalse(dialog.isShowing());

        // The dialog's button queued the code-login intent; open builds that activity by the
        // intent's class name and runs it through setup.
        Activity code = open(shadowOf(app).getNextStartedActivity());
        assertEquals(CodeLoginActivity.class, code.getClass());
        assertEquals(mobile, text(code, R.id.code_login_ed_phone));
        // Without this the waitFor below would pass at once on the old entry and the
        // registration's code would be typed.
        Backend.inbox.remove(mobile); // the code of its registration
        click(code, R.id.code_login_e_sendcode);
        // Checked before any looper run, so this is the state set directly by the click.
        assertFalse(code.findViewById(R.id.code_login_e_sendcode).isEnabled());
        assertTrue(Backend.waitFor(() -> Backend.inbox.containsKey(mobile), 5000));
        ((EditText) code.findViewById(R.id.code_login_ed_code)).setText(Backend.inbox.get(mobile));
        click(code, R.id.code_login_btn);
        assertEquals(MainActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertFalse(App.getInstance().getToken().isEmpty());
        assertTrue(code.isFinishing());
    }

    @Test
    public void registerThroughTheSecureKeyboardOpensMain() throws Exception {
        // An empty token keeps the login screen from treating a past login as current.
        App.getInstance().setToken("");
        Activity login = open(new Intent(app, LoginActivity.class));
        click(login, R.id.register_btn);
        Activity register = open(shadowOf(app).getNextStartedActivity());
        assertEquals(RegisterActivity.class, register.getClass());
        // newMobile gives 139, then START mod 10000 in four digits, then a run-wide counter in
        // four digits: with START 1700001234 the third call gives 13912340003.
        String mobile = Backend.newMobile();
        ((EditText) register.findViewById(R.id.register_ed_mobile)).setText(mobile);
        click(register, R.id.register_ed_sendcode);
        assertTrue(Backend.waitFor(() -> Backend.inbox.containsKey(mobile), 5000));
        // type shows the secure keyboard by touch, clicks the key labelled with each character,
        // then the done key; a character with no shown key makes find return null and the click
        // throw.
        type(register, R.id.register_ed_code, Backend.inbox.get(mobile));
        type(register, R.id.register_ed_pwd, "pass12");
        type(register, R.id.register_ed_affirm_pwd, "pass12");
        assertEquals("pass12", text(register, R.id.register_ed_affirm_pwd));
        click(register, R.id.register_btn);
        Intent main = awaitNext();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        String token = App.getInstance().getToken();
        // Fetching the user with the kept token proves both that the account exists on the server
        // and that the token is valid.
        assertEquals(mobile, Backend.call("GET", "passenger/user", token, null).getString("mobile"));

        // Main binds push to the kept number, so the driver's accept of this user's order opens the order map.
        ActivityController<? extends Activity> bound = Robolectric.buildActivity(MainActivity.class, main).setup();
        // This log line is the only sign here that binding finished; placing the order before it
        // could send the accept before push reaches this user.
        assertTrue(Backend.waitFor(() -> ShadowLog.getLogsForTag("AppMonitorDelegate").stream()
                .anyMatch(l -> l.msg.equals("绑定成功:passenger::" + mobile)), 8000));
        // fastjson's parser accepts the unquoted keys and single-quoted strings used in this body.
        String no = Backend.call("POST", "passenger/order", token, JSON.parseObject("{type:'driving',time:'10:00',"
                + "origin:{latitude:24.97,longitude:102.74,address:'A'},site:{latitude:25.04,longitude:102.70,address:'B'}}"))
                .getString("orderNo");
        // The driver side calls with no token and no body; its arguments travel in the query
        // string.
        Backend.call("POST", "driver/accept?orderNo=" + no + "&phone=13700000001&plate=A1", null, null);
        // Each poll takes one queued intent and drops it if it is not the order map, so intents
        // started meanwhile are consumed here.
        assertTrue(Backend.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent() != null && OrderDetailMapActivity.class.getName().equals(next.getComponent().getClassName());
        }, 8000));
        bound.pause().stop().destroy(); // unbinds the push account
    }

    @Test
    public void findPasswordFromLoginSetsANewOne() throws Exception {
        String mobile = Backend.signIn("abc123");
        App.getInstance().setToken("");
        Activity login = open(new Intent(app, LoginActivity.class));
        click(login, R.id.find_password);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // type 1 marks the find-password flow; type 2 (see codeLoginAndFindPasswordChecks) marks
        // changing it from settings.
        assertEquals(1, intent.getIntExtra("type", 0));
        Activity find = open(intent);
        ((EditText) find.findViewById(R.id.change_ed_phone)).setText(mobile);
        // As in the code-login test, the registration's code must go so the wait below sees only
        // the new one.
        Backend.inbox.remove(mobile); // the code of its registration
        click(find, R.id.change_ed_sendcode);
        assertTrue(Backend.waitFor(() -> Backend.inbox.containsKey(mobile), 5000));
        type(find, R.id.change_ed_code, Backend.inbox.get(mobile));
        ((EditText) find.findViewById(R.id.change_ed_pwd)).setText("new456");
        ((EditText) find.findViewById(R.id.change_ed_agnpwd)).setText("new456");
        click(find, R.id.change_btn);
        // The flow returns to login, so the next started intent names LoginActivity.
        assertEquals(LoginActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", App.getInstance().getPwd());
        // The server must reject the old password with 400 and accept the new one with 200,
        // proving the change reached it.
        assertEquals(400, login(mobile, "abc123").getIntValue("status"));
        assertEquals(200, login(mobile, "new456").getIntValue("status"));
    }

    @Test
    public void agreementShowsTheBackendsDocument() throws Exception {
        Activity login = open(new Intent(app, LoginActivity.class));
        click(login, R.id.login_agreement);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The document is chosen by this code extra; documentTitlesByCode checks more codes.
        assertEquals("lcyc_passenger_use", intent.getStringExtra("code"));
        Activity doc = open(intent);
        assertEquals(CopyrightActivity.class, doc.getClass());
        assertEquals("用户协议", text(doc, R.id.title));
        String url = shadowOf((WebView) doc.findViewById(R.id.copyright_webview)).getLastLoadedUrl();
        // Stripping the server_url prefix gives the path Backend.call expects, since call prefixes
        // server_url again; this needs the loaded URL to start with server_url.
        JSONObject page = Backend.call("GET", url.substring(app.getString(R.string.server_url).length()), null, null);
        assertEquals(200, page.getIntValue("status"));
        // The page is not JSON, so only the raw body under "text" holds it.
        assertTrue(page.getString("text").contains("乘客用户协议"));
    }

    @Test
    public void secureKeyboardTypesIntoThePasswordField() {
        // The field must start empty for the exact text below: q, 7, caps on, W, Z, then delete
        // removes Z, leaving q7W.
        App.getInstance().setPwd("");
        Activity login = open(new Intent(app, LoginActivity.class));
        touch(login, R.id.login_ed_pwd);
        find(login.getWindow().getDecorView(), "q").performClick();
        find(login.getWindow().getDecorView(), "7").performClick();
        find(login.getWindow().getDecorView(), "大写").performClick();
        find(login.getWindow().getDecorView(), "W").performClick();
        find(login.getWindow().getDecorView(), "Z").performClick();
        find(login.getWindow().getDecorView(), "删除").performClick();
        assertEquals("q7W", text(login, R.id.login_ed_pwd));
        find(login.getWindow().getDecorView(), "完成").performClick();
        // find skips views that are not shown, so null here means the letter keys were hidden by
        // the done key.
        assertNull(find(login.getWindow().getDecorView(), "W"));
    }

    @Test
    public void twoBackPressesExit() {
        Activity login = open(new Intent(app, LoginActivity.class));
        // back calls onKeyDown directly; the first press must only warn with a toast.
        back(login);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        back(login);
        assertTrue(login.isFinishing());
    }

    // ---------------------------------------------------------------- rules, branches and error paths

    @Test
    public void passwordLoginChecks() throws Exception {
        String mobile = freeAccount("abc123");
        Activity login = open(new Intent(app, LoginActivity.class));
        // Each case resets toasts, sets all three inputs and the box, then compares only the
        // latest toast; the order runs from empty number to format, empty password and unticked
        // agreement.
        assertToast(login, "", "abc123", false, "手机号码不能为空");
        assertToast(login, "1234567890", "abc123", false, "请输入正确的联系方式");
        assertToast(login, mobile, "", false, "密码不能为空");
        assertToast(login, mobile, "abc123", false, "请查看并同意用户协议");
        // The test expects four wrong passwords to count down the attempts left from 4 to 1 in the
        // toast.
        for (int left = 4; left >= 1; left--) {
            assertToast(login, mobile, "wrong1", true, null);
            assertEquals("密码错误，还可尝试" + left + "次", ShadowToast.getTextOfLatestToast());
        }
        // The fifth wrong password is expected to give a dialog instead; with a null toast
        // assertToast only waits for either one.
        assertToast(login, mobile, "wrong1", true, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((android.app.AlertDialog) dialog).getMessage().toString().contains("锁定"));
        find(dialog.getWindow().getDecorView(), "取消").performClick();
        assertFalse(dialog.isShowing());
        // Cancel must start nothing and leave the token empty.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", App.getInstance().getToken());
    }

    @Test
    public void codeLoginAndFindPasswordChecks() throws Exception {
        // An empty kept number leaves the phone field empty, so the send-code button must refuse
        // and stay enabled.
        App.getInstance().setMobile("");
        Activity code = open(new Intent(app, CodeLoginActivity.class));
        click(code, R.id.code_login_e_sendcode);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(code.findViewById(R.id.code_login_e_sendcode).isEnabled());
        // A number no account has, so the server's answers below are the not-registered ones.
        String stranger = Backend.newMobile();
        ((EditText) code.findViewById(R.id.code_login_ed_phone)).setText(stranger);
        click(code, R.id.code_login_btn);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) code.findViewById(R.id.code_login_ed_code)).setText("000000");
        click(code, R.id.code_login_btn);
        assertTrue(Backend.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 5000));
        click(code, R.id.find_password);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FindPwdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", 0));

        Activity find = open(intent);
        // Columns are phone, code, password, confirmation and expected toast; each row sets all
        // four fields, so no row inherits an earlier one. Letters only (abcdef) is too simple,
        // while abc123 passes that check.
        String[][] cases = {{"", "", "", "", "手机号码不能为空"}, {stranger, "", "", "", "验证码不能为空"},
                {stranger, "1", "", "", "密码不能为空"}, {stranger, "1", "abcdef", "", "密码过于简单"},
                {stranger, "1", "abc123", "", "再次输入密码"}, {stranger, "1", "abc123", "abc124", "两次输入的密码不相同"}};
        for (String[] c : cases) {
            int i = 0;
            // i walks columns 0 to 3 in the same order as these field ids.
            for (int id : new int[]{R.id.change_ed_phone, R.id.change_ed_code, R.id.change_ed_pwd, R.id.change_ed_agnpwd}) {
                ((EditText) find.findViewById(id)).setText(c[i++]);
            }
            click(find, R.id.change_btn);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) find.findViewById(R.id.change_ed_agnpwd)).setText("abc123");
        click(find, R.id.change_btn);
        assertTrue(Backend.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 5000));

        App.getInstance().setMobile("13812345678");
        // type 2 must prefill the kept number and make the phone field unfocusable.
        Intent change = new Intent(app, FindPwdActivity.class).putExtra("type", 2); // change password, from settings
        EditText phone = open(change).findViewById(R.id.change_ed_phone);
        assertEquals("13812345678", phone.getText().toString());
        assertFalse(phone.isFocusable());
    }

    @Test
    public void registerChecks() {
        Activity register = open(new Intent(app, RegisterActivity.class));
        ((EditText) register.findViewById(R.id.register_ed_mobile)).setText("2381234567");
        click(register, R.id.register_ed_sendcode);
        assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
        assertTrue(register.findViewById(R.id.register_ed_sendcode).isEnabled());
        ((EditText) register.findViewById(R.id.register_ed_mobile)).setText(Backend.newMobile());
        ((EditText) register.findViewById(R.id.register_ed_code)).setText("1");
        ((EditText) register.findViewById(R.id.register_ed_pwd)).setText("123456");
        // Digits only (123456) must be rejected as too simple before the request is sent.
        click(register, R.id.register_btn);
        assertEquals("密码过于简单", ShadowToast.getTextOfLatestToast());
        click(register, R.id.cancal);
        assertTrue(register.isFinishing());
    }

    @Test
    public void keyboardKindsAndBackWhileShown() {
        // The code field must get the digit keyboard: a 0 key shown and no q key.
        Activity find = open(new Intent(app, FindPwdActivity.class).putExtra("type", 1));
        touch(find, R.id.change_ed_code);
        assertNotNull(find(find.getWindow().getDecorView(), "0"));
        assertNull(find(find.getWindow().getDecorView(), "q"));
        // The first back only hides the keyboard; the second finishes the activity.
        back(find);
        assertNull(find(find.getWindow().getDecorView(), "0"));
        assertFalse(find.isFinishing());
        back(find);
        assertTrue(find.isFinishing());

        Activity login = open(new Intent(app, LoginActivity.class));
        touch(login, R.id.login_ed_pwd);
        // Touching the phone field after the password field must hide the secure letter keyboard.
        touch(login, R.id.login_ed_phone); // the phone field keeps the system keyboard
        assertNull(find(login.getWindow().getDecorView(), "q"));
    }

    @Test
    public void documentTitlesByCode() throws Exception {
        // Each code's title must show both in the screen's title and as an h3 in the backend's
        // page.
        String[][] docs = {{"lcyc_privacy", "隐私政策"}, {"lcyc_driving", "代驾计价规则"}, {"lcyc_chartered", "专车计价规则"}};
        for (String[] d : docs) {
            Activity doc = open(new Intent(app, CopyrightActivity.class).putExtra("code", d[0]));
            assertEquals(d[1], text(doc, R.id.title));
            String url = shadowOf((WebView) doc.findViewById(R.id.copyright_webview)).getLastLoadedUrl();
            assertTrue(Backend.call("GET", url.substring(app.getString(R.string.server_url).length()), null, null)
                    .getString("text").contains("<h3>" + d[1] + "</h3>"));
        }
    }

    @Test
    public void errorPagesAndLostConnectionsCloseTheLoadingDialog() {
        // Every form is filled with values that pass its local checks, so each click below reaches
        // the server; set writes directly, avoiding the keyboard.
        App.getInstance().setToken("");
        String mobile = Backend.newMobile();
        Activity code = open(new Intent(app, CodeLoginActivity.class));
        set(code, R.id.code_login_ed_phone, mobile);
        set(code, R.id.code_login_ed_code, "123456");
        Activity register = open(new Intent(app, RegisterActivity.class));
        set(register, R.id.register_ed_mobile, mobile);
        set(register, R.id.register_ed_code, "123456");
        set(register, R.id.register_ed_pwd, "pass12");
        set(register, R.id.register_ed_affirm_pwd, "pass12");
        Activity find = open(new Intent(app, FindPwdActivity.class).putExtra("type", 1));
        set(find, R.id.change_ed_phone, mobile);
        set(find, R.id.change_ed_code, "123456");
        set(find, R.id.change_ed_pwd, "pass12");
        set(find, R.id.change_ed_agnpwd, "pass12");
        Activity login = open(new Intent(app, LoginActivity.class));
        set(login, R.id.login_ed_phone, mobile);
        set(login, R.id.login_ed_pwd, "pass12");
        ((CheckBox) login.findViewById(R.id.login_ck)).setChecked(true);
        // Each row holds the activity, the button to click and the path to fault; the three
        // send-code buttons share passenger/code.
        Object[][] requests = {{code, R.id.code_login_e_sendcode, "passenger/code"},
                {register, R.id.register_ed_sendcode, "passenger/code"}, {find, R.id.change_ed_sendcode, "passenger/code"},
                {code, R.id.code_login_btn, "passenger/login"}, {login, R.id.login_btn, "passenger/login"},
                {register, R.id.register_btn, "passenger/register"}, {find, R.id.change_btn, "passenger/password"}};
        // A gateway's page, an error without a message, and a dropped connection (the user is told of the network).
        Object[][] answers = {{502, "<html>Bad Gateway</html>"}, {500, "{}"}, {0, ""}};
        // Three answers times seven requests give 21 clicks; each fault replaces the earlier one
        // for its path and lasts until the next Backend.start.
        for (Object[] answer : answers) {
            for (Object[] request : requests) {
                Backend.fault((String) request[2], (Integer) answer[0], (String) answer[1]);
                // Reset so the network toast checked below can only come from this click.
                ShadowToast.reset();
                click((Activity) request[0], (Integer) request[1]);
                // The latest dialog right after the click is taken as the loading dialog; the
                // message names the path and status on failure.
                Dialog loading = ShadowDialog.getLatestDialog();
                assertTrue(request[2] + " " + answer[0], Backend.waitFor(() -> !loading.isShowing(), 8000));
                // Status 0 makes the server close the exchange with no answer; only that case must
                // tell the user about the network.
                if ((Integer) answer[0] == 0) {
                    assertEquals("获取数据失败，请检查网络连接是否正常", ShadowToast.getTextOfLatestToast());
                }
            }
        }
    }

    @Test
    public void keysOtherThanBackAreLeftToTheSystem() {
        Activity code = open(new Intent(app, CodeLoginActivity.class));
        // onKeyDown must answer false for keys other than back and leave the activity running.
        assertFalse(code.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(code.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** An account whose password login this device may use, logged out (its last login was by code). */
    private static String freeAccount(String pwd) throws Exception {
        // signIn registers the account; the code-mode login below makes the last login one by
        // code.
        String mobile = Backend.signIn(pwd);
        JSONObject body = new JSONObject();
        body.put("mobile", mobile);
        // The body is reused: mobile goes in now, mode and code are added next, and the new code
        // replaces the registration's in the inbox.
        Backend.call("POST", "passenger/code", null, body);
        body.put("mode", "code");
        body.put("code", Backend.inbox.get(mobile));
        Backend.call("POST", "passenger/login", null, body);
        // Clearing the token leaves this device logged out while the number stays kept.
        App.getInstance().setToken("");
        return mobile;
    }

    private static JSONObject login(String mobile, String pwd) throws Exception {
        JSONObject body = new JSONObject();
        body.put("mobile", mobile);
        body.put("mode", "password");
        // In password mode the password is sent under the "code" key.
        body.put("code", pwd);
        return Backend.call("POST", "passenger/login", null, body);
    }

    private static Activity open(Intent intent) {
        try {
            // The intent must name its component; setup takes the activity through create, start
            // and resume.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Intent awaitNext() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it took; next[0] stays null on
        // timeout.
        Backend.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // performClick alone leaves the click debounce off, so a second click in the same test
        // would be ignored.
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again after the looper turns
    }

    private void assertToast(Activity login, String mobile, String pwd, boolean agreed, String toast) {
        // Reset so a null latest toast can tell this click's outcome from earlier ones.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.login_ed_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_ed_pwd)).setText(pwd);
        ((CheckBox) login.findViewById(R.id.login_ck)).setChecked(agreed);
        click(login, R.id.login_btn);
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        } else {
            // With no expected text, this only waits up to 5 s for a toast or an AlertDialog and
            // asserts nothing.
            Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                    || ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog, 5000);
        }
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void touch(Activity a, int id) {
        // Only an ACTION_UP at (0, 0) is sent, with no ACTION_DOWN; the tests expect this alone to
        // bring up the keyboard for the field.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Types into the field through the app's secure keyboard. */
    private static void type(Activity a, int id, String text) {
        touch(a, id);
        for (char c : text.toCharArray()) {
            find(a.getWindow().getDecorView(), String.valueOf(c)).performClick();
        }
        // The done key hides the keyboard, so the next type or touch starts from no keyboard.
        find(a.getWindow().getDecorView(), "完成").performClick();
    }

    private static void back(Activity a) {
        // Calling onKeyDown directly tests only the activity's own key handling, not the dispatch
        // path.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The shown view with this text, or null. */
    private static View find(View view, String text) {
        // A hidden view's whole subtree is skipped, so keys of a hidden keyboard are never found.
        if (!view.isShown()) {
            return null;
        }
        // Depth-first in child order; the first match found is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // EditText is excluded so a field holding the same text is not taken for a key or button;
        // the match is on the exact full text.
        return view instanceof TextView && !(view instanceof EditText)
                && text.equals(((TextView) view).getText().toString()) ? view : null;
    }
}
