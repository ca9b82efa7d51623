/*
 * Robolectric tests of the ZendaNixUser plug-in running inside the NaNoSDK framework. A plain
 * Activity hosts the framework, which is initialised before each test with debug, landscape and
 * coin params. A listener records every result code in order, along with the login token and the
 * logout. Tests build the plug-in and pass onCreate through the framework's activity callback.
 * Login goes through GameTransferActivity's bridge, and its result returns through that same
 * callback.
 */
package com.lanrinex.nanobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.VerifyToken;
import com.zjtx.sm.SdkTestCase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.zendanix.integrate.activity.view.GameTransferActivity;
import mobi.zendanix.integrate.game.Constants;

public class ZendaNixUserTest extends SdkTestCase {
    /**
     * Result codes in arrival order. Tests compare the whole sequence, so both extra codes and
     * missing codes fail them.
     */
    private final List<Integer> results = new ArrayList<>();
    private VerifyToken token;
    private boolean loggedOut;
    private Activity activity;

    @Before
    public void host() {
        // The framework is initialised for every test. The plug-in itself is created only when a
        // test calls inited(), or builds ZendaNixUser directly.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKParams params = new SDKParams(Map.of("ZendaNix_IsDebug", "true", "IS_LANDSCAPE", "true",
                "ZendaNix_Ratio", "10", "ZendaNix_IsChange", "false", "ZendaNix_CoinName", "钻石"));
        NaNoSDK.getInstance().init(activity, params, new NaNoSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                results.add(code);
            }

            @Override
            public void onLoginResult(VerifyToken verifyToken) {
                token = verifyToken;
            }

            @Override
            public void onLogout() {
                loggedOut = true;
            }
        });
    }

    /** The plug-in as the framework loads it, with the game activity's onCreate handed on. */
    private ZendaNixUser inited() {
        ZendaNixUser user = new ZendaNixUser(activity);
        // Without this call init stays pending. loginAndPayWaitForInit shows that login and pay
        // then each answer 2.
        NaNoSDK.getInstance().getActivityCallback().onCreate(null);
        return user;
    }

    private void loginThroughThePage(ZendaNixUser user) {
        user.login();
        GameTransferActivity page = startPage(activity);
        bridge(page).success("player1", "session-9", "core-1", "", "did", "open-9", "", false, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The page's result code and intent are read from its shadow after the looper runs. They
        // go back through the framework callback under the login request code.
        NaNoSDK.getInstance().getActivityCallback().onActivityResult(Constants.REQUEST_CODE,
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void initReportsSuccess() {
        inited();
        // Init reports a single 1.
        assertEquals(List.of(1), results);
        // IS_LANDSCAPE "true" sets the SDK's orientation constant to landscape.
        assertEquals(Constants.LANDSCAPE, Constants.SCREENT_ORIENT);
    }

    @Test
    public void loginHandsTheTokenToTheFramework() {
        loginThroughThePage(inited());
        // Login adds 4 after init's 1. The token carries the page's open id as the user id and its
        // session as the access token.
        assertEquals(List.of(1, 4), results);
        assertEquals("open-9", token.getUserId());
        assertEquals("session-9", token.getAccessToken());
    }

    @Test
    public void logoutReachesTheFramework() {
        ZendaNixUser user = inited();
        loginThroughThePage(user);
        user.logout();
        assertTrue(loggedOut);
    }

    @Test
    public void payIsAnsweredUnpaid() {
        inited();
        ZendaNixSDK.getInstance().pay(activity, new PayParams("1", "order-1", 600));
        // Pay answers 11 after init's 1.
        assertEquals(List.of(1, 11), results);
    }

    @Test
    public void submitExtraDataReportsThreeTypes() throws Exception {
        ZendaNixUser user = inited();
        for (int dataType = 1; dataType <= 5; dataType++) {
            user.submitExtraData(new UserExtraData(dataType, "role-1", "悟空", "33", 11, "一区", 2, 1500000000L));
        }
        // Five data types are submitted, but only three produce role_ events, so the test polls
        // for exactly three.
        waitUntil(() -> server.events.stream().filter(e -> e.optString("event_key").startsWith("role_")).count() == 3);
        List<String> keys = new ArrayList<>();
        for (JSONObject event : server.events) {
            if (event.getString("event_key").startsWith("role_")) {
                keys.add(event.getString("event_key"));
                // The integer server id 11 arrives in ext_info as the string "11".
                assertEquals("11", event.getJSONObject("ext_info").getString("server_id"));
            }
        }
        assertEquals(List.of("role_create", "role_login", "role_lvlup"), keys);
    }

    @Test
    public void exitFinishesTheActivityOnConfirm() {
        ZendaNixUser user = inited();
        user.exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void supportedMethods() {
        ZendaNixUser user = inited();
        assertTrue(user.isSupportMethod("submitExtraData"));
        assertFalse(user.isSupportMethod("pay"));
        // A null method name returns false instead of throwing.
        assertFalse(user.isSupportMethod(null));
    }

    @Test
    public void loginAndPayWaitForInit() {
        ZendaNixUser user = new ZendaNixUser(activity);
        ActivityCallbackAdapter callback = NaNoSDK.getInstance().getActivityCallback();
        new ZendaNixUser(activity); // init is pending: not started again
        // The callback is the same object, so the second constructor didn't start another init.
        assertSame(callback, NaNoSDK.getInstance().getActivityCallback());
        user.login();
        ZendaNixSDK.getInstance().pay(activity, new PayParams("1", "order-1", 600));
        // While init is pending, login and pay each answer 2, and no activity is started.
        assertEquals(List.of(2, 2), results);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedInitCanBeTriedAgain() {
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.zjtx.sm").applicationInfo.metaData;
        Object packetId = metaData.get("ZENDANIX_PACKET_ID");
        // With the packet id removed, the first init fails and reports 2.
        metaData.remove("ZENDANIX_PACKET_ID");
        inited();
        ActivityCallbackAdapter failed = NaNoSDK.getInstance().getActivityCallback();
        metaData.putInt("ZENDANIX_PACKET_ID", (Integer) packetId);
        inited();
        // Once the id is put back, a second plug-in starts a new init with a new callback, and
        // that init reports 1.
        assertNotSame(failed, NaNoSDK.getInstance().getActivityCallback());
        assertEquals(List.of(2, 1), results);
    }

    @Test
    public void loginAndPayNeedTheNetwork() {
        ZendaNixUser user = inited();
        // With no active network, login and pay each report 0.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        user.login();
        ZendaNixSDK.getInstance().pay(activity, new PayParams("1", "order-1", 600));
        assertEquals(List.of(1, 0, 0), results);
    }

    @Test
    public void aServerIdThatIsNoNumberFailsThePayment() {
        inited();
        ZendaNixSDK.getInstance().pay(activity, new PayParams("s1", "order-1", 600));
        // A server id that isn't a number ends in 11, the same code an ordinary unpaid pay
        // reports.
        assertEquals(List.of(1, 11), results);
    }
}
