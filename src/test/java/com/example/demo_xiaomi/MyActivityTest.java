/*
 * Robolectric tests that drive the demo MyActivity through the SDK. Each test clicks the demo's
 * buttons, or calls GameMethod directly. When a page opens, the test starts GameTransferActivity
 * from the recorded intent, calls its bridge the way the web page would, and hands the page's
 * result back to the activity. SdkTestCase supplies startPage, bridge, returnResult, waitUntil and
 * a server whose events list holds every posted event. Toasts and loginAccount are the outcomes
 * the tests check.
 */
package com.example.demo_xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zjtx.sm.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.integrate.activity.view.GameTransferActivity;
import mobi.zendanix.integrate.data.DeviceCache;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.game.method.GameMethod;


public class MyActivityTest extends SdkTestCase {
    /**
     * Passed as the resultCode wherever a test feeds a page result to GameMethod directly, with no
     * page involved.
     */
    private static final int RESULT_FROM_PAGE = 511;

    private static void press(Activity activity, int id) {
        // A click runs its listener at once. Work the listener posts to the main looper runs only
        // on idle(), so assertions made before the idle would miss it.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The game's own events, without the phone prefetch's.
     */
    private List<JSONObject> gameEvents() {
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject event : server.events) {
            // Events from the phone prefetch carry keys that start with ty_. Dropping them lets
            // counts cover only game events, whenever the prefetch happens to finish.
            if (!event.optString("event_key").startsWith("ty_")) {
                events.add(event);
            }
        }
        return events;
    }

    private static MyActivity loggedIn(String openId) {
        // Logs in through the page: the button starts the page for a result, success(...) is
        // called on the page's bridge, and the page's result is handed back. The sixth argument to
        // success becomes loginAccount; for example, loggedIn("open-1") leaves loginAccount equal
        // to "open-1".
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        press(activity, com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_login);
        GameTransferActivity page = startPage(activity);
        bridge(page).success("player1", "session-1", "core-1", "", "did", openId, "", false, true);
        returnResult(activity, page);
        return activity;
    }

    @Test
    public void startInitsAndPrefetchesThePhone() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1001, Constants.ZENDANIX_GAME_ID);
        assertEquals(2001, Constants.ZENDANIX_PACKET_ID);
        // The demo's button row has ten buttons.
        assertEquals(10, ((ViewGroup) activity.findViewById(com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_login).getParent()).getChildCount());
        // Starting the activity stores the device id in DeviceCache.
        assertEquals(Constants.DEVICE_ID, DeviceCache.getString(activity, Constants.STRING_DEVICE_ID));
        String cacheKey = "cache_tianyi_phone" + Constants.DEVICE_ID;
        // The phone prefetch runs asynchronously, so the test polls until the cache entry keyed by
        // the device id is filled.
        waitUntil(() -> !DeviceCache.getString(activity, cacheKey).isEmpty());
        assertTrue(DeviceCache.getString(activity, cacheKey).contains(PHONE));
    }

    @Test
    public void startWithoutTheIdsInTheManifestFailsInit() {
        // Removing a single id from the manifest meta-data before the activity starts is enough to
        // make init fail.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.zjtx.sm").applicationInfo.metaData.remove("ZENDANIX_PACKET_ID");
        Robolectric.buildActivity(MyActivity.class).setup();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOpensThePageAndItsSuccessReachesTheGame() {
        MyActivity activity = loggedIn("open-1");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("open-1", activity.loginAccount);
        // the demo reports enterServer right after each login
        waitUntil(() -> gameEvents().size() == 1);
        // The enterServer report arrives as role_login, with the login account as its role_id.
        assertEquals("role_login", gameEvents().get(0).optString("event_key"));
        assertEquals("open-1", gameEvents().get(0).optJSONObject("ext_info").optString("role_id"));
    }

    @Test
    public void loginPageOpensWithTheIdsAndClosesOnBack() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        press(activity, com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_login);
        // peek reads the started intent without taking it off the queue.
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Constants.LOGIN_PAGE, intent.getStringExtra("url"));
        // The page receives the ids as a query string in the data extra, in this order.
        assertTrue(intent.getStringExtra("data").contains("game_id=1001&package_id=2001&device_code=" + Constants.DEVICE_ID));
        GameTransferActivity page = startPage(activity);
        // Back closes the page without a login. Once its result is returned, the activity shows a
        // cancel toast and loginAccount stays null.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        returnResult(activity, page);
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        assertNull(activity.loginAccount);
    }

    @Test
    public void pageResultCodesMapToLoginAndLogout() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        UserInfo user = new UserInfo();
        user.setLoginAccount("open-2");
        // code 2: logged in, the account still to be bound
        GameMethod.getInstance().onActivityResult(activity, Constants.REQUEST_CODE, RESULT_FROM_PAGE,
                new Intent().putExtra("code", 2).putExtra("user_info_key", user));
        assertEquals("open-2", activity.loginAccount);
        // code 3: the page logged the user out; the demo starts a new login
        GameMethod.getInstance().onActivityResult(activity, Constants.REQUEST_CODE, RESULT_FROM_PAGE,
                new Intent().putExtra("code", 3));
        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
        assertNull(activity.loginAccount);
        // get, unlike peek, takes the new login intent off the queue.
        assertEquals(Constants.LOGIN_PAGE, shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("url"));
        // a result without an account
        GameMethod.getInstance().onActivityResult(activity, Constants.REQUEST_CODE, RESULT_FROM_PAGE,
                new Intent().putExtra("code", 0).putExtra("user_info_key", new UserInfo()));
        // Code 0 with an account-less UserInfo ends in the failure toast.
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutNeedsACurrentLogin() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        press(activity, com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_logout);
        // With no login yet, logout reports failure.
        assertEquals("登出失败", ShadowToast.getTextOfLatestToast());

        activity = loggedIn("open-3");
        press(activity, com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_logout);
        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
        assertNull(activity.loginAccount);
        // Logout after a completed logout fails too, because loginAccount is already null.
        press(activity, com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_logout);
        assertEquals("登出失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAsksFirst() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        press(activity, com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_exit);
        // The exit button opens a confirm dialog. Negative keeps the activity, and the back key
        // below opens the same dialog, where positive finishes the activity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("烈焰战魂", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("退出取消", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确定退出", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payGoesToTheBillingServiceWhichAnswersUnpaid() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        press(activity, com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_pay);
        // The billing stub answers unpaid. The failure toast is shown first, and the completion
        // toast comes last.
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertEquals("操作完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderWithoutIdOrFeeIsRefusedBeforeBilling() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        PayInfo noFee = new PayInfo();
        noFee.setCpOrderId("order-1");
        GameMethod.getInstance().pay(activity, noFee);
        PayInfo noOrderId = new PayInfo();
        noOrderId.setTotalFee(6);
        GameMethod.getInstance().pay(activity, noOrderId);
        // Three toasts in all: the init toast, plus one failure for each order. Because the
        // completion toast never appears, both orders are refused before billing.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("操作完成"));
    }

    @Test
    public void roleAndCoinButtonsReportEvents() throws Exception {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        int[] buttons = {com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_create_role,
                com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_level_up,
                com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_enter_server,
                com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_gain_game_coin,
                com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_consume_game_coin};
        for (int button : buttons) {
            press(activity, button);
        }
        // Five buttons give one event each, and the events are posted asynchronously, so the test
        // waits for all five.
        waitUntil(() -> gameEvents().size() == 5);
        List<JSONObject> events = gameEvents();
        List<String> keys = new ArrayList<>();
        for (JSONObject event : events) {
            keys.add(event.getString("event_key"));
            // Every posted event carries the device code.
            assertEquals(Constants.DEVICE_ID, event.getString("device_code"));
        }
        // The key order follows the click order.
        assertEquals(List.of("role_create", "role_lvlup", "role_login", "coin_get", "coin_consume"), keys);
        assertEquals("levelUp", events.get(1).getJSONObject("ext_info").getString("role_type"));
        assertEquals(50, events.get(4).getJSONObject("ext_info").getInt("coin_number"));
        assertEquals(10050, events.get(4).getJSONObject("ext_info").getLong("total_coin"));
    }

    @Test
    public void aRoleTypeOutsideTheThreeIsNotReported() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        RoleInfo role = new RoleInfo();
        role.setRoleType("exitServer");
        GameMethod.getInstance().saveRoleInfo(activity, role);
        role.setRoleType("createRole");
        GameMethod.getInstance().saveRoleInfo(activity, role);
        // The test waits first for the one game event, then for exactly two events overall, which
        // shows that exitServer added no event.
        waitUntil(() -> gameEvents().size() == 1);
        // the phone prefetch's event is the only other one sent
        waitUntil(() -> server.events.size() == 2);
        assertEquals("role_create", gameEvents().get(0).optString("event_key"));
    }

    @Test
    public void floatButtonOpensTheUserCentreWhoseLogoutReachesTheGame() {
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        press(activity, com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_float_button); // the first tap sends false
        // Before the float button is shown, the content frame holds only the activity's layout.
        // Showing it adds a second child.
        assertEquals(1, content.getChildCount());
        press(activity, com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_float_button);
        assertEquals(2, content.getChildCount());
        View floatButton = content.getChildAt(1);
        // Tapping the float button opens the user-centre page for a result.
        floatButton.performClick();
        assertEquals(Constants.USER_CENTER_PAGE, shadowOf(activity).peekNextStartedActivityForResult().intent.getStringExtra("url"));
        GameTransferActivity page = startPage(activity);
        // A logout_user call on the page's bridge reaches the game as the logout toast.
        bridge(page).logout_user();
        returnResult(activity, page);
        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());

        press(activity, com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_float_button);
        assertEquals(1, content.getChildCount());
        press(activity, com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_float_button);
        assertEquals(2, content.getChildCount());
        // Destroying the activity removes the float button from the content frame.
        controller.pause().stop().destroy();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void closingTheUserCentreIsNoLoginCancel() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // A cancelled user-centre result is ignored. The latest toast is still the init one, and
        // no login-cancel toast appears.
        GameMethod.getInstance().onActivityResult(activity, Constants.USER_CENTER_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }
}
