/*
 * Takes the host framework's role for the ZendaNixUser plug-in. It first runs the
 * ZendaNixApplication proxy hooks in order. It then initialises NaNoSDK with a Robolectric
 * activity, the plug-in's parameters and a listener that prints every callback. After that it
 * builds the plug-in and forwards activity lifecycle and result calls through the SDK's
 * ActivityCallbackAdapter by hand. Finally it drives login, pay, submitExtraData, logout and a
 * confirmed exit, printing what reaches the listener and the events that `server` received.
 */
package com.lanrinex.nanobox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;

import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.VerifyToken;
import com.lanrinex.nanobox.zendanix.ZendaNixApplication;
import com.zjtx.sm.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import mobi.zendanix.integrate.activity.view.GameTransferActivity;
import mobi.zendanix.integrate.game.Constants;

/**
 * Plays the NaNoSDK host's part for the ZendaNixUser plug-in: it gives the framework stand-in an
 * activity and the plug-in's parameters, loads the plug-in, hands on lifecycle events and prints
 * what reaches the framework.
 */
public class NaNoHostExample extends SdkTestCase {
    @Test
    public void run() throws Exception {
        ZendaNixApplication application = new ZendaNixApplication();
        // The Robolectric application is the base context for the proxy; the four hooks run once
        // each, in the order a real process would call them.
        application.onProxyAttachBaseContext(RuntimeEnvironment.getApplication());
        application.onProxyCreate();
        application.onProxyConfigutationChanged(new Configuration());
        application.onProxyTerminate();
        System.out.println("application proxy calls: attachBaseContext, create, configurationChanged, terminate done");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Map.of gives the plug-in its settings as strings only; the ratio and coin name here are
        // what a pay request turns into a product name.
        SDKParams params = new SDKParams(Map.of("ZendaNix_IsDebug", "true", "IS_LANDSCAPE", "false",
                "ZendaNix_Ratio", "10", "ZendaNix_IsChange", "false", "ZendaNix_CoinName", "钻石"));
        // Init comes before the plug-in is constructed and before the activity callback is
        // fetched.
        NaNoSDK.getInstance().init(activity, params, new NaNoSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                System.out.println("    framework onResult(" + code + ", " + msg + ")");
            }

            @Override
            public void onLoginResult(VerifyToken token) {
                System.out.println("    framework onLoginResult(userId=" + token.getUserId() + ", accessToken=" + token.getAccessToken() + ")");
            }

            @Override
            public void onLogout() {
                System.out.println("    framework onLogout()");
            }
        });

        System.out.println("load the plug-in, hand on onCreate:");
        ZendaNixUser user = new ZendaNixUser(activity);
        // Robolectric does not route the activity's lifecycle through the adapter, so onCreate,
        // onStart, onResume and onActivityResult are called on it directly.
        ActivityCallbackAdapter callback = NaNoSDK.getInstance().getActivityCallback();
        callback.onCreate(null);
        callback.onStart();
        callback.onResume();
        for (String method : new String[]{"login", "logout", "exit", "submitExtraData", "pay"}) {
            System.out.println("isSupportMethod(" + method + ") = " + user.isSupportMethod(method));
        }

        System.out.println("login:");
        user.login();
        // `startPage` returns the GameTransferActivity that `login()` started.
        GameTransferActivity page = startPage(activity);
        bridge(page).success("player1", "session-7", "core-1", "", "did", "open-7", "", false, true);
        // The idle lets the page finish handling `success` and set its result before that result
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Plays the part of the system delivering the page result, using Constants.REQUEST_CODE,
        // the code that `GameMethod.login` opens the page with.
        callback.onActivityResult(Constants.REQUEST_CODE, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        System.out.println("pay 600 fen:");
        ZendaNixSDK.getInstance().pay(activity, new PayParams("1", "order-1", 600));

        for (int dataType = 1; dataType <= 5; dataType++) {
            // The last argument is the current time in whole seconds.
            user.submitExtraData(new UserExtraData(dataType, "role-1", "悟空", "33", 11, "一区", 2, System.currentTimeMillis() / 1000));
        }
        // Waits until three events with keys starting "role_" have arrived; the output expects
        // that many from the five data types sent.
        waitUntil(() -> server.events.stream().filter(e -> e.optString("event_key").startsWith("role_")).count() == 3);
        System.out.println("submitExtraData for types 1 to 5; the event server got:");
        for (JSONObject event : server.events) {
            if (event.getString("event_key").startsWith("role_")) {
                System.out.println("    " + event.getString("event_key") + " " + event.getJSONObject("ext_info"));
            }
        }

        System.out.println("logout:");
        user.logout();

        System.out.println("exit:");
        user.exit();
        System.out.println("    dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The positive button is "确定", which calls the exit listener's `onExit`.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // onDestroy is not handed on: after a confirmed exit it would end the process
        System.out.println("    confirmed; activity finishing: " + activity.isFinishing());
    }
}
