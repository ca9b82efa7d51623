/*
 * Drives the login page GameTransferActivity from a demo game activity, calling the page's
 * JavaScript bridge the way its script would. page() calls GameMethod.login and then starts the
 * intent the game asked for. resultCode idles the main looper and reads the code extra of the
 * result the page finished with, and login wraps a successful login in that. The tests cover the
 * per-account login count behind the bind rule and its backup, the three-day skip, account caching
 * and upload, the request builders, and the WebView's handling of links and errors. Saved
 * preferences carry over between calls inside one test, so the order of calls within each test
 * matters.
 */
package mobi.zendanix.integrate.activity.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.demo_xiaomi.MyActivity;
import com.veldezo.zendanix.sdk.phone.ApiConfig;
import com.veldezo.zendanix.sdk.phone.util.SignUtil;
import com.zjtx.sm.SdkTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mobi.zendanix.integrate.data.DeviceCache;
import mobi.zendanix.integrate.data.RequestData;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.integrate.util.DataCodec;
import mobi.zendanix.integrate.util.Preferences;

public class GameTransferActivityTest extends SdkTestCase {
    private Activity game;

    @Before
    public void startGame() {
        // setup() creates, starts and resumes the game, so it is live and can start the page for a
        // result.
        game = Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    /** A login page, started as GameMethod.login starts it. */
    private GameTransferActivity page() {
        GameMethod.getInstance().login(game);
        return startPage(game);
    }

    private static int resultCode(Activity page) {
        // Idling first lets work the bridge left on the main looper run before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // Every page result checked here uses 511, and the outcome travels in the code extra,
        // which is -1 when absent.
        assertEquals(511, shadowOf(page).getResultCode());
        return shadowOf(page).getResultIntent().getIntExtra("code", -1);
    }

    private int login(String cid, String bindUrl, boolean hadBind) {
        GameTransferActivity page = page();
        // The third argument is the core id whose logins are counted, the fourth the bind url and
        // the last whether the account is already bound.
        bridge(page).success("player1", "session-1", cid, bindUrl, "did", "open-1", "", false, hadBind);
        return resultCode(page);
    }

    private static JSONObject decoded(String data) throws Exception {
        return new JSONObject(DataCodec.decode(data));
    }

    @Test
    public void successGoesBackToTheGameWithTheUser() {
        GameTransferActivity page = page();
        bridge(page).success("player1", "session-1", "core-1", "", "did", "open-1", "dbt-1", false, true);
        assertEquals(0, resultCode(page));
        Intent result = shadowOf(page).getResultIntent();
        // The UserInfo's login account is the open id passed to success, not the nickname.
        UserInfo user = (UserInfo) result.getSerializableExtra("user_info_key");
        assertEquals("open-1", user.getLoginAccount());
        assertEquals("session-1", user.getSessionId());
        assertEquals("core-1", result.getStringExtra("cid"));
        assertEquals("dbt-1", result.getStringExtra("doubtableId"));
    }

    @Test
    public void theThirdLoginOfAnAccountGoesToTheBindRule() {
        assertEquals(0, login("core-1", "", false));
        assertEquals(0, login("core-1", "", false));
        // Counts are kept per core id, so this login of core-2 does not advance core-1.
        assertEquals(0, login("core-2", "", false));
        // third login, no bind url: unbound accounts are sent to bind (code 2), bound ones go back
        assertEquals(2, login("core-1", "", false));
        // At the same count a bound account still goes straight back with 0.
        assertEquals(0, login("core-1", "", true));
        // with a bind url the page loads it and stays open
        GameTransferActivity page = page();
        bridge(page).success("player1", "session-1", "core-1", "http://bind.example/b", "did", "open-1", "", false, false);
        // The loaded URL is read only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://bind.example/b", shadowOf(webView(page)).getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }

    @Test
    public void loginTimesSurviveClearedPreferencesThroughTheBackup() {
        login("core-1", "", false);
        login("core-1", "", false);
        // Blanking the stored counts does not reset them: the third login still gets code 2, so
        // the count comes back from another copy.
        Preferences.getInstance(game).putString("game_transfer_login_times", "");
        assertEquals(2, login("core-1", "", false));
    }

    @Test
    public void skipCloseSuppressesTheBindPageForThreeDays() {
        login("core-1", "", false);
        // Two logins bring core-1 to the point where the next one meets the bind rule.
        login("core-1", "", false);
        GameTransferActivity page = page();
        // skip_close(true) finishes the page with 0 and starts the skip period, stored as
        // checkedTime.
        bridge(page).skip_close(true);
        assertEquals(0, resultCode(page));
        // During the skip a bound account with a bind url is sent back with 0 and the url is not
        // loaded.
        assertEquals(0, login("core-1", "http://bind.example/b", true));
        // An unbound account is finished with code 2 during the skip instead of being shown the
        // bind url.
        assertEquals(2, login("core-1", "http://bind.example/b", false));
        // Three days and a minute ago puts the skip just past its end, so the bind url is loaded
        // again.
        Preferences.getInstance(game).putLong("checkedTime", System.currentTimeMillis() - Duration.ofDays(3).plusMinutes(1).toMillis());
        page = page();
        bridge(page).success("player1", "session-1", "core-1", "http://bind.example/b", "did", "open-1", "", false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://bind.example/b", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void registerAndBindResultsSaveTheAccount() {
        GameTransferActivity page = page();
        // Registration finishes with 0, marks isRegister, and caches the nickname under the core
        // id, which a new page's bridge reads back.
        bridge(page).registerSuccess("player1", "session-1", "core-1", "did", "open-1", "pw1", "dbt", false);
        assertEquals(0, resultCode(page));
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isRegister", false));
        assertEquals("player1", bridge(page()).getNickNameCache("core-1"));

        page = page();
        bridge(page).bind_success("player2", "core-2", "pw2", true);
        assertEquals(2, resultCode(page));
        page = page();
        bridge(page).bind_phone_success("13800000000", "core-3", "pw3", false);
        assertEquals(0, resultCode(page));
        // After binding a phone, the phone number is what the cache returns for that core id.
        assertEquals("13800000000", bridge(page()).getNickNameCache("core-3"));
    }

    @Test
    public void accountChangesUploadTheCacheOnceACoreUserIsKnown() throws Exception {
        GameTransferActivity page = page();
        bridge(page).findPassWordSuccess("player1", "core-1", "did", "pw1");
        shadowOf(Looper.getMainLooper()).idle();
        // No core user is known before any login, so the password change uploads nothing.
        assertEquals(0, server.count(Constants.UPLOAD_CACHE_INFO));

        // Logging in makes core-1 the known core user; from then on each account change uploads
        // the cache.
        login("core-1", "", true);
        page = page();
        bridge(page).repeatPassWordSuccess("player1", "core-1", "did", "pw2");
        bridge(page).bind_phone_success("13800000000", "core-1", "pw2", false);
        // Two uploads, one per change; the second reflects the bound phone.
        waitUntil(() -> server.caches.size() == 2);
        JSONObject cache = server.caches.get(1);
        assertEquals("core-1", cache.getString("core_user"));
        assertEquals(Constants.DEVICE_ID, cache.getString("device_code"));
        JSONObject account = new JSONArray(cache.getString("login_info_list")).getJSONObject(0);
        assertEquals("13800000000", account.getString("pid"));
        // The uploaded account entry names the phone as pid and leaves the password out.
        assertFalse(account.has("password"));
    }

    @Test
    public void getLoginDataChoosesThePassword() throws Exception {
        GameTransferInterface bridge = bridge(page());
        // A type 3 request uses the password it carries, and the type 2 check after it shows that
        // the password was also saved for the account.
        JSONObject typed = decoded(bridge.getLoginData("{\"type\":\"3\",\"login_account\":\"player1\",\"password\":\"pw1\"}"));
        assertEquals("pw1", typed.getString("password"));
        assertEquals("phone", typed.getString("input_field"));
        assertEquals(Constants.DEVICE_ID, typed.getString("device_code"));
        assertEquals("pw1", decoded(bridge.getLoginData("{\"type\":\"2\",\"login_account\":\"player1\"}")).getString("password"));
        // Type 2 with no saved password falls back to the default password.
        assertEquals("<default-password>", decoded(bridge.getLoginData("{\"type\":\"2\",\"login_account\":\"other\"}")).getString("password"));
        bridge.bind_phone_success("13800000000", "core-9", "pw9", false);
        assertEquals("pw9", decoded(bridge.getLoginData("{\"type\":\"2\",\"login_account\":\"13800000000\"}")).getString("password"));
        // Type 1 gets the default password here even though core-1 is a known account.
        assertEquals("<default-password>", decoded(bridge.getLoginData("{\"type\":\"1\",\"login_account\":\"core-1\"}")).getString("password"));
        assertEquals("", bridge.getLoginData(null));
        // Null or non-JSON input gives an empty string instead of an exception.
        assertEquals("", bridge.getLoginData("not json"));
    }

    @Test
    public void pageRequestsGetTheCommonFields() throws Exception {
        // Logging in first supplies the core user and session that the builders add.
        login("core-1", "", true);
        GameTransferInterface bridge = bridge(page());
        JSONObject user = decoded(bridge.getUserData("{}"));
        assertEquals("core-1", user.getString("core_user"));
        assertEquals("session-1", user.getString("session_id"));
        assertEquals(1001, user.getInt("game_id"));
        assertEquals("core-1", decoded(bridge.getRegisterData("{\"input_id\":\"5\"}")).getString("contact_user"));
        // contact_user is filled with the core user for input_id 5 and left empty for input_id 1.
        assertEquals("", decoded(bridge.getRegisterData("{\"input_id\":\"1\"}")).getString("contact_user"));
        assertEquals("session-1", decoded(bridge.getServiceData("{}", true)).getString("session_id"));
        // The boolean decides whether session_id is added.
        assertFalse(decoded(bridge.getServiceData("{}", false)).has("session_id"));
        JSONObject verify = decoded(bridge.getVerifyData("{\"phone\":\"13800000000\"}"));
        // The sign is recomputed from the time in the reply, using the same formula as the HTTP
        // tests.
        assertEquals(SignUtil.sign(Constants.DEVICE_ID + verify.getString("time") + ApiConfig.SIGN_SALT), verify.getString("sign"));
        assertEquals("", bridge.getVerifyData("not json"));
        // RequestData.build answers non-JSON input with null.
        assertNull(RequestData.build(game, "not json", false));
        // The picture-code data comes back as plain JSON, so it is parsed without decoding.
        JSONObject picture = new JSONObject(bridge.getPictureCodeData("{\"a\":1}"));
        assertEquals(Constants.DEVICE_ID, picture.getString("device_code"));
        assertEquals("1", picture.getString("platform"));
        // encodeData and decodeData round-trip non-ASCII text unchanged.
        assertEquals("中文 text", bridge.decodeData(bridge.encodeData("中文 text")));
    }

    @Test
    public void pageReadsThePrefetchedPhone() {
        String cacheKey = "cache_tianyi_phone" + Constants.DEVICE_ID;
        // The test never fetches the phone itself; it waits for a lookup started after the game
        // came up to fill the device cache under this key.
        waitUntil(() -> !DeviceCache.getString(game, cacheKey).isEmpty());
        assertEquals(PHONE, bridge(page()).getPhoneCache());
        assertEquals(String.valueOf(Constants.DEVICE_ID), bridge(page()).getId());
    }

    @Test
    public void toastsClipboardAndDialler() {
        GameTransferActivity page = page();
        GameTransferInterface bridge = bridge(page);
        // The third argument of handleFailed is the text that is toasted.
        bridge.handleFailed(3, "E3", "密码错误");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        bridge.showToast("已发送");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        bridge.copyToClip("GIFT-123");
        bridge.callPhone("4001234567");
        // One idle runs both the clipboard write and the dialler start.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void countDownTimeTicksThePageEverySecond() {
        GameTransferActivity page = page();
        bridge(page).countDownTime(2);
        // One second gives one tick, setTime(1); five more seconds end at setTime(0), so the
        // countdown stops at zero and does not go negative.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript:setTime(1)", shadowOf(webView(page)).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("javascript:setTime(0)", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void onlyTheAccountSiteOpensInThePage() {
        GameTransferActivity page = page();
        WebView view = webView(page);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String register = Constants.LOGIN_PAGE.replace("/login", "/register");
        // A page on the login site is loaded in the WebView itself, and the method returns true.
        assertTrue(client.shouldOverrideUrlLoading(view, register));
        assertEquals(register, shadowOf(view).getLastLoadedUrl());
        // Other hosts also return true, but they open in a browser through ACTION_VIEW and leave
        // the WebView on the previous page.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://outside.example/page"));
        assertEquals(register, shadowOf(view).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://outside.example/page", browser.getDataString());
    }

    @Test
    public void aPageThatFailsToLoadSaysSo() {
        GameTransferActivity page = page();
        // Reports a failed host lookup for the login page to the page's client.
        shadowOf(webView(page)).getWebViewClient().onReceivedError(webView(page),
                WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", Constants.LOGIN_PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutUserClearsTheLogin() {
        login("core-1", "", true);
        GameTransferActivity page = page();
        bridge(page).logout_user();
        // logout_user finishes with code 3 and blanks the stored session id.
        assertEquals(3, resultCode(page));
        assertEquals("", Preferences.getInstance(game).getString("current_session_id"));
    }

    @Test
    public void pageQuestionsAndClosing() {
        // Set before the page starts, so that isLandscape sees the landscape orientation.
        Constants.SCREENT_ORIENT = Constants.LANDSCAPE;
        GameTransferActivity page = page();
        assertTrue(bridge(page).isLandscape());
        bridge(page).finish();
        assertTrue(page.isFinishing());

        // Unlike a page started by GameMethod.login, this one gets only a url extra, and the back
        // press does not finish it.
        GameTransferActivity notClosable = Robolectric.buildActivity(GameTransferActivity.class,
                new Intent().putExtra("url", Constants.LOGIN_PAGE)).setup().get();
        notClosable.onBackPressed();
        assertFalse(notClosable.isFinishing());
    }
}
