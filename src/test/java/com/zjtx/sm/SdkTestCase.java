package com.zjtx.sm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zendanix.standin.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mobi.zendanix.integrate.activity.view.GameTransferActivity;
import mobi.zendanix.integrate.activity.view.GameTransferInterface;

/**
 * Every test starts with fresh SDK singletons, a phone whose IMSI the server stand-in knows, and
 * the stand-in as the JVM's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected static final String IMSI = "460031234567890";
    protected static final String PHONE = "13912345678";
    protected ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        for (String name : new String[]{"mobi.zendanix.integrate.game.method.GameMethod",
                "com.lanrinex.nanobox.ZendaNixSDK", "com.lanrinex.nanobox.NaNoSDK"}) {
            java.lang.reflect.Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
        server = ServerStandIn.start(Map.of(IMSI, PHONE));
    }

    /**
     * Lets the test's HTTP tasks and what they start finish first, so that none reaches the next
     * test's stand-in.
     */
    @After
    public void stopServer() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            CountDownLatch drained = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
            drained.await(40, TimeUnit.SECONDS);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, while HTTP tasks finish in the background.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the page the game asked for last, with the game's intent, as Android would.
     */
    public static GameTransferActivity startPage(Activity game) {
        Intent intent = shadowOf(game).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GameTransferActivity.class, intent).setup().get();
    }

    public static WebView webView(Activity page) {
        ViewGroup background = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) background.getChildAt(0);
    }

    /**
     * The object the page's script calls.
     */
    public static GameTransferInterface bridge(Activity page) {
        return (GameTransferInterface) shadowOf(webView(page)).getJavascriptInterface("android_js_gametransfer_api");
    }

    /**
     * Hands the page's result back to the game activity that started it.
     */
    public static void returnResult(Activity game, Activity page) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }
}
