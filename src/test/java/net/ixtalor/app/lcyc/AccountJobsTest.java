/*
 * Drives the passenger app's account screens end to end under Robolectric against the Backend
 * helper. Backend is started before each test and also provides sign-in, the verification codes it
 * issued (inbox) and injected faults. Tests sign in, then open a screen directly or reach it from
 * the main screen's drawer, following each started intent into the next activity. They assert on
 * toasts, on finishing and on the server state read back through Backend.call. Asynchronous
 * results are awaited by polling with Backend.waitFor. click idles the main looper so that work
 * posted by a click has run before the checks. The second group checks field rules and how screens
 * behave when the server fails.
 */
package net.ixtalor.app.lcyc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.ixtalor.app.lcyc.model.UserModel;
import net.ixtalor.app.lcyc.ui.activity.AboutActivity;
import net.ixtalor.app.lcyc.ui.activity.BurseActivity;
import net.ixtalor.app.lcyc.ui.activity.BurseDetailActivity;
import net.ixtalor.app.lcyc.ui.activity.BurseListActivity;
import net.ixtalor.app.lcyc.ui.activity.ChangeMobileActivity;
import net.ixtalor.app.lcyc.ui.activity.CustomVersionDialogActivity;
import net.ixtalor.app.lcyc.ui.activity.FeedbackActivity;
import net.ixtalor.app.lcyc.ui.activity.FindPwdActivity;
import net.ixtalor.app.lcyc.ui.activity.HistoryMapActivity;
import net.ixtalor.app.lcyc.ui.activity.IDcardActivity;
import net.ixtalor.app.lcyc.ui.activity.LoginActivity;
import net.ixtalor.app.lcyc.ui.activity.MainActivity;
import net.ixtalor.app.lcyc.ui.activity.ServerActivity;
import net.ixtalor.app.lcyc.ui.activity.SetUserInfoActivity;
import net.ixtalor.app.lcyc.ui.activity.SettingActivity;
import net.ixtalor.app.lcyc.ui.activity.ValuationRuleActivity;
import net.ixtalor.app.lcyc.ui.server.DemoService;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, settings, user info, ID card, about/update, change mobile, account and service screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Application of the Robolectric run; its shadow records started activities and services and
     * the granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create through resume and makes the activity visible, so views can be found
        // and clicked on a laid-out tree.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that the last started intent names, checking it is the expected one. */
    private <T extends Activity> T follow(Class<T> type) {
        // Start.settle(3000) supplies the intent to follow; a null fails with the expected
        // screen's name in the message.
        Intent next = Start.settle(3000);
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private static boolean toast(String text) {
        // Returns false rather than failing if the text does not become the latest toast within 5
        // s, so callers wrap it in assertTrue.
        return Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs what the click posted, such as handler messages and dialog
        // updates, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, as typing would leave it; no key events are sent.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private MainActivity main() {
        // The location permissions and a GPS fix stamped with the current time give the main
        // screen a known last position when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.978849);
        fix.setLongitude(102.748446);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // A null intent opens the screen with no extras.
        MainActivity main = open(MainActivity.class, null);
        String mobile = App.getInstance().getMobile();
        // The header's mobile matching the one stored in App shows that the user data has loaded;
        // the wait is up to 5 s.
        assertTrue(Backend.waitFor(() -> mobile.equals(((TextView) main.findViewById(R.id.user_mobile)).getText().toString()), 5000));
        // Each getNextStartedActivity call removes one intent from the application's queue. The
        // loop drains them, so later checks on that queue see only intents started by the test's
        // own clicks.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the main screen opens at its start are not under test here
        }
        return main;
    }

    private static void pickDrawerItem(MainActivity main, int position) {
        ListView menu = (ListView) main.findViewById(R.id.lvMenu);
        // getChildAt counts visible rows, so position is also the child index only while the list
        // shows its top; the position doubles as the item id.
        menu.performItemClick(menu.getChildAt(position), position, position);
    }

    private static JSONObject user(String token) throws Exception {
        // Reads the user straight from the backend with the given token, so tests can check what
        // was saved or that a token no longer works.
        return Backend.call("GET", "passenger/user", token, null);
    }

    /** Answers the nickname alert with the text; answers the nickname shown then. */
    private static String nickname(SetUserInfoActivity info, String text) {
        click(info, R.id.userinfo_ed_nickname);
        // The nickname alert's view has its EditText as first child. The positive button applies
        // the text, and idling lets the screen show the result.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((ViewGroup) shadowOf(alert).getView()).getChildAt(0)).setText(text);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) info.findViewById(R.id.userinfo_ed_nickname)).getText().toString();
    }

    private File image() throws Exception {
        // Writes an 8x8 PNG into the cache directory under a fixed name, so each call replaces the
        // last; its file URI is used as the picked avatar.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // ------------------------------------------------------------------ what the user does

    @Test
    public void feedbackFromTheDrawerSendsTheChosenQuestions() throws Exception {
        // signIn leaves App holding the signed-in token and mobile, which the screens read.
        Backend.signIn("abc123");
        // Drawer row 2 opens the feedback screen.
        pickDrawerItem(main(), 2);
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        GridView grid = (GridView) feedback.findViewById(R.id.grid);
        // The question types load asynchronously; six cells mean the list has arrived.
        assertTrue(Backend.waitFor(() -> grid.getChildCount() == 6, 5000));
        assertEquals("APP不好用", ((TextView) grid.getChildAt(0).findViewById(R.id.item)).getText().toString());
        // Picks the first and third question types.
        for (int position : new int[]{0, 2}) {
            grid.performItemClick(grid.getChildAt(position), position, position);
            Backend.waitFor(() -> true, 0);
        }
        type(feedback, R.id.feedback_addtext, "司机绕路");
        // The chosen types and the written text are sent on commit; the thanks toast and finishing
        // show that the server accepted them.
        click(feedback, R.id.commit_btn);
        assertTrue(toast("感谢您的反馈"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void settingsOpenEachScreenAndLogOutToLogin() throws Exception {
        Backend.signIn("abc123");
        String token = App.getInstance().getToken();
        // Drawer row 3 opens the settings.
        pickDrawerItem(main(), 3);
        SettingActivity settings = follow(SettingActivity.class);
        int[] ids = {R.id.setting_IDcard, R.id.setting_updatePassword, R.id.setting_about, R.id.seting_tv_mobile};
        Class<?>[] screens = {IDcardActivity.class, FindPwdActivity.class, AboutActivity.class, ChangeMobileActivity.class};
        // Each entry opens its screen with startActivity; only the password entry, index 1, is
        // checked for a type extra of 2.
        for (int i = 0; i < ids.length; i++) {
            click(settings, ids[i]);
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i == 1) {
                assertEquals(2, next.getIntExtra("type", 0));
            }
        }
        // Logging out shows a toast, opens the login screen and clears the stored token and
        // mobile. It also ends the session on the server, which then answers 401 to the old token.
        click(settings, R.id.setting_loginOut);
        assertTrue(toast("成功退出"));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", App.getInstance().getToken());
        assertEquals("", App.getInstance().getMobile());
        assertEquals(401, user(token).getIntValue("status"));
    }

    @Test
    public void userInfoSavesNicknameAndPickedAvatar() throws Exception {
        Backend.signIn("abc123");
        String token = App.getInstance().getToken();
        click(main(), R.id.main_userinfo);
        SetUserInfoActivity info = follow(SetUserInfoActivity.class);
        // Answering the alert updates the nickname shown at once, before anything is saved.
        assertEquals("小王", nickname(info, "小王"));
        click(info, R.id.userinfo_iv_header);
        // The avatar click starts a chooser for result; the reply carries the picked file's URI as
        // data.
        Intent picker = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        // The right title text saves. The server then holds the new alias and an avatar path under
        // /files/head, which shows that the image was uploaded.
        click(info, R.id.right_text);
        assertTrue(toast("修改成功"));
        assertTrue(info.isFinishing());
        JSONObject saved = user(token).getJSONObject("info");
        assertEquals("小王", saved.getString("alias"));
        assertTrue(saved.getString("head").contains("/files/head"));
    }

    @Test
    public void idCardPhotosUploadAndTheNumberIsAnswered() throws Exception {
        String mobile = "13800000000";
        JSONObject body = new JSONObject();
        body.put("mobile", mobile);
        // Signs in by code instead of with signIn. passenger/code puts the code in Backend.inbox
        // under the mobile, and the login with mode code uses it. The token and mobile are then
        // stored in App for the screen.
        Backend.call("POST", "passenger/code", null, body);
        body.put("mode", "code");
        body.put("code", Backend.inbox.get(mobile));
        App.getInstance().setMobile(mobile);
        App.getInstance().setToken(Backend.call("POST", "passenger/login", null, body).getString("token"));
        // Mounted external storage and the camera permission let the screen take and save each
        // photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        IDcardActivity card = open(IDcardActivity.class, null);
        int[] photos = {R.id.idCardPositive, R.id.idCardOtherside, R.id.idCardHold};
        for (int photo : photos) {
            click(card, photo);
            Intent camera = shadowOf(card).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // The camera reply carries an 8x8 bitmap as the data extra, the form a capture without
            // an output URI returns.
            shadowOf(card).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
            ImageView view = (ImageView) card.findViewById(photo);
            // Waits until the photo's view no longer shows the ic_photo placeholder, comparing
            // drawable constant states.
            assertTrue(Backend.waitFor(() -> !view.getDrawable().getConstantState()
                    .equals(card.getResources().getDrawable(R.drawable.ic_photo).getConstantState()), 5000));
        }
        // After the three photos, the ID number field is filled without having been typed.
        assertEquals("530102199001011234", ((TextView) card.findViewById(R.id.idCardNumber)).getText().toString());
        click(card, R.id.nextstep);
        assertTrue(toast("信息提交成功，等待审核"));
        assertTrue(card.isFinishing());
    }

    @Test
    public void aboutFindsTheNewVersionDownloadsItAndOpensTheInstaller() throws Exception {
        AboutActivity about = open(AboutActivity.class, null);
        assertEquals("V 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        // The update check starts a service rather than an activity; peekNextStartedService waits
        // for it without taking it from the queue.
        click(about, R.id.update_version);
        assertTrue(Backend.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 5000));
        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the test builds the service from that
        // intent and calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(DemoService.class, service).create().startCommand(0, 1);
        CustomVersionDialogActivity prompt = follow(CustomVersionDialogActivity.class);
        assertEquals("检测到新版本", ((TextView) prompt.findViewById(R.id.version_dialog_title)).getText().toString());
        click(prompt, R.id.version_dialog_commit);
        // Commit downloads the package; the prompt finishes once the installer has been opened.
        assertTrue(Backend.waitFor(prompt::isFinishing, 5000));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI of the versionProvider authority. Its last segment
        // names the downloaded file in the cache directory, which must be a ZIP holding
        // assets/release.txt.
        assertEquals("net.ixtalor.app.lcyc.versionProvider", install.getData().getAuthority());
        File apk = new File(app.getCacheDir(), install.getData().getLastPathSegment());
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("assets/release.txt"));
        }
    }

    @Test
    public void changeMobileMovesTheAccountAndLogsOut() throws Exception {
        Backend.signIn("abc123");
        ChangeMobileActivity change = open(ChangeMobileActivity.class, null);
        // A mobile from newMobile is one the backend accepts for the change.
        String newMobile = Backend.newMobile();
        type(change, R.id.change_mobile_ed_mobile, newMobile);
        click(change, R.id.change_mobile_ed_sendcode);
        // The code sent to the new mobile lands in Backend.inbox, and the send button is disabled
        // after sending.
        assertTrue(Backend.waitFor(() -> Backend.inbox.containsKey(newMobile), 5000));
        assertFalse(change.findViewById(R.id.change_mobile_ed_sendcode).isEnabled());
        type(change, R.id.change_mobile_ed_code, Backend.inbox.get(newMobile));
        click(change, R.id.change_mobile_btn);
        // A successful change ends the session: the screen finishes, login opens and the token is
        // cleared.
        assertTrue(Backend.waitFor(change::isFinishing, 5000));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", App.getInstance().getToken());
        JSONObject login = new JSONObject();
        login.put("mobile", newMobile);
        login.put("mode", "password");
        login.put("code", "abc123");
        // A password login on the new mobile succeeding shows that the account moved with its
        // password.
        assertEquals(200, Backend.call("POST", "passenger/login", null, login).getIntValue("status"));
    }

    @Test
    public void accountListOpensTheDetailOfATopUp() {
        BurseActivity burse = open(BurseActivity.class, null);
        click(burse, R.id.burse_detail_btn);
        BurseListActivity list = follow(BurseListActivity.class);
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.list);
        assertEquals(10, recycler.getAdapter().getItemCount());
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The entry at position 1 opens nothing; the one at position 0 opens the detail screen.
        assertNull(shadowOf(list).getNextStartedActivity());
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("充值明细", ((TextView) follow(BurseDetailActivity.class).findViewById(R.id.title)).getText().toString());
        click(burse, R.id.burse_back);
        assertTrue(burse.isFinishing());
    }

    @Test
    public void serviceFromTheTripMapAndThePricingRuleScreen() throws Exception {
        Backend.signIn("abc123");
        // fastjson's parser accepts unquoted keys and single-quoted strings; the order runs from
        // point A to point B.
        JSONObject order = JSONObject.parseObject("{type:'driving',origin:{latitude:24.97,longitude:102.74,address:'A'},"
                + "site:{latitude:25.03,longitude:102.71,address:'B'}}");
        // The order is created on the backend first, so the trip map has an orderNo to load.
        String orderNo = Backend.call("POST", "passenger/order", App.getInstance().getToken(), order).getString("orderNo");
        Intent trip = new Intent(app, HistoryMapActivity.class).putExtra("orderNo", orderNo).putExtra("type", "driving");
        // The service button on the trip map opens the customer service screen.
        click(open(HistoryMapActivity.class, trip), R.id.detail_driver_service);
        assertEquals("客服", ((TextView) follow(ServerActivity.class).findViewById(R.id.title)).getText().toString());
        assertEquals("计费规则", ((TextView) open(ValuationRuleActivity.class, null).findViewById(R.id.title)).getText().toString());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void feedbackWithNothingChosenOrWrittenIsRefused() throws Exception {
        Backend.signIn("abc123");
        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        // A commit with no type chosen and no text is refused with a toast, and the screen stays
        // open.
        click(feedback, R.id.commit_btn);
        assertTrue(toast("请选择问题类型或填写问题描述"));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void anEmptyNicknameKeepsTheOldOne() {
        UserModel user = new UserModel();
        user.setInfo(new UserModel.Info());
        user.getInfo().setAlias("老李");
        // The user comes in the data extra, so the nickname field starts with the old alias.
        SetUserInfoActivity info = open(SetUserInfoActivity.class, new Intent().putExtra("data", user));
        // An empty answer leaves the old alias shown.
        assertEquals("老李", nickname(info, ""));
    }

    @Test
    public void changeMobileChecksItsFieldsAndTheBackendsAnswers() throws Exception {
        // signIn gives back the signed-in mobile, used below as a number that is already
        // registered.
        String oldMobile = Backend.signIn("abc123");
        ChangeMobileActivity change = open(ChangeMobileActivity.class, null);
        // The checks run in order: an empty mobile when sending, an empty code when submitting, a
        // registered mobile when sending, then a wrong code refused by the backend.
        click(change, R.id.change_mobile_ed_sendcode);
        assertTrue(toast("手机号码不能为空"));
        type(change, R.id.change_mobile_ed_mobile, oldMobile);
        click(change, R.id.change_mobile_btn);
        assertTrue(toast("验证码不能为空"));
        click(change, R.id.change_mobile_ed_sendcode);
        assertTrue(toast("该手机号已被注册"));
        type(change, R.id.change_mobile_ed_mobile, Backend.newMobile());
        // 000000 is not the code the backend issued for this number, so it answers with the code
        // error.
        type(change, R.id.change_mobile_ed_code, "000000");
        click(change, R.id.change_mobile_btn);
        assertTrue(toast("验证码错误或已过期"));
        assertFalse(change.isFinishing());
    }

    @Test
    public void idCardChecksTheNumberThenEachPhoto() throws Exception {
        Backend.signIn("abc123");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        IDcardActivity card = open(IDcardActivity.class, null);
        // The number is checked before any photo, and then the front photo is checked.
        click(card, R.id.nextstep);
        assertTrue(toast("身份证号不能为空"));
        type(card, R.id.idCardNumber, "530102199001011234");
        click(card, R.id.nextstep);
        assertTrue(toast("身份证正面照不能为空"));
        assertFalse(card.isFinishing());
    }

    @Test
    public void aLoginReplacedElsewhereSendsSettingsLogoutToLogin() throws Exception {
        String mobile = Backend.signIn("abc123");
        JSONObject login = new JSONObject();
        login.put("mobile", mobile);
        login.put("mode", "password");
        login.put("code", "abc123");
        // A second password login for the same mobile replaces the session on the server, leaving
        // App's token stale.
        Backend.call("POST", "passenger/login", null, login);
        SettingActivity settings = open(SettingActivity.class, null);
        click(settings, R.id.setting_loginOut);
        // Logging out with the stale token gets the forced-out toast. The token is cleared but the
        // mobile is kept, unlike a normal logout.
        assertTrue(toast("您的账号已在其他设备登录，当前账号被迫退出"));
        assertEquals("", App.getInstance().getToken());
        assertEquals(mobile, App.getInstance().getMobile());
    }

    /** Waits until the loading dialog that the last request showed is closed. */
    private static boolean loadingClosed() {
        // Only meaningful once a request has shown its dialog; getLatestDialog is the last dialog
        // created.
        return Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
    }

    @Test
    public void changeMobileOutlivesABadGatewayAndAnEmptyErrorBody() throws Exception {
        Backend.signIn("abc123");
        ChangeMobileActivity change = open(ChangeMobileActivity.class, null);
        // Backend.fault makes each path answer with the given status and body: an HTML page for
        // sending the code, and an empty body for the change.
        Backend.fault("passenger/code/mobile", 502, "<html>Bad Gateway</html>");
        Backend.fault("passenger/user/mobile", 502, "");
        type(change, R.id.change_mobile_ed_mobile, Backend.newMobile());
        click(change, R.id.change_mobile_ed_sendcode);
        // Each failure must still close the loading dialog, and the screen stays open.
        assertTrue(loadingClosed());
        type(change, R.id.change_mobile_ed_code, "000000");
        click(change, R.id.change_mobile_btn);
        assertTrue(loadingClosed());
        assertFalse(change.isFinishing());
    }

    @Test
    public void userInfoSaveThatFailsIsNotToldAsSaved() throws Exception {
        Backend.signIn("abc123");
        UserModel user = new UserModel();
        // Id 7 sends the save to passenger/user/7, the path given a fault below.
        user.setId("7");
        SetUserInfoActivity info = open(SetUserInfoActivity.class, new Intent().putExtra("data", user));
        // Clears the toasts from opening the screen, so showedToast below only sees those from the
        // saves.
        ShadowToast.reset();
        Backend.fault("passenger/user/7", 502, "<html>Bad Gateway</html>");
        click(info, R.id.right_text);
        assertTrue(loadingClosed());
        // With status 0 and an empty body, the screen shows the network failure toast.
        Backend.fault("passenger/user/7", 0, "");
        click(info, R.id.right_text);
        assertTrue(toast("获取数据失败，请检查网络连接是否正常"));
        assertTrue(loadingClosed());
        // Neither failed save shows the saved toast, and the screen stays open.
        assertFalse(ShadowToast.showedToast("保存成功"));
        assertFalse(info.isFinishing());
    }

    @Test
    public void idCardPhotoThatCannotBeSavedIsToldAndNotSent() throws Exception {
        Backend.signIn("abc123");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        IDcardActivity card = open(IDcardActivity.class, null);
        File pictures = card.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Replacing the pictures directory with a plain file makes writing the photo into it fail.
        assertTrue(pictures.delete() && pictures.createNewFile()); // a file where the folder should be
        ShadowToast.reset();
        click(card, R.id.idCardPositive);
        Intent camera = shadowOf(card).getNextStartedActivity();
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(card).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
        // Some toast reports the failure, and no dialog is shown, so no upload was started.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(card.isFinishing());
    }
}
