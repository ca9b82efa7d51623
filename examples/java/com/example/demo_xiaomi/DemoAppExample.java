/*
 * Runs the demo activity under Robolectric against the `server` object from SdkTestCase and plays
 * a full session: login, role and coin reports, float button, user centre logout, logout and both
 * exit choices. Each step presses a button or answers a GameTransferActivity page through
 * `bridge(page)`. `returnResult` then hands the page's result back to the activity. After every
 * step, `report` idles the main looper and prints only the toasts and server events that are new
 * since the last call. The order matters: login comes first and the float button is shown before
 * it is tapped.
 */
package com.example.demo_xiaomi;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.zjtx.sm.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import mobi.zendanix.integrate.activity.view.GameTransferActivity;
import mobi.zendanix.integrate.data.DeviceCache;
import mobi.zendanix.integrate.game.Constants;

/**
 * Starts the demo app (MyActivity) with the server stand-in, presses its ten buttons as a player
 * would, and prints what each one got back. The screen is saved as target/demo-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoAppExample extends SdkTestCase {
    /**
     * Index of the first toast that has not been printed yet; `report` moves it to the end of the
     * shown-toast list, which only ever grows.
     */
    private int toastsSeen;
    /**
     * Same cursor for `server.events`, so each event is printed once, under the step that caused
     * it.
     */
    private int eventsSeen;

    @Test
    public void run() throws Exception {
        // `setup()` runs create, start and resume, so the activity's own start-up code, including
        // any SDK init, has finished by the next line.
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        report("start");
        // Same key that `GameMethod.prefetchPhone` writes; it depends on Constants.DEVICE_ID, so
        // it can only be built after setup has set the device id.
        String phoneCache = "cache_tianyi_phone" + Constants.DEVICE_ID;
        // DeviceCache returns "" for a missing key, so this polls until the phone prefetch
        // callback has stored its JSON.
        waitUntil(() -> !DeviceCache.getString(activity, phoneCache).isEmpty());
        System.out.println("    device " + Constants.DEVICE_ID + ", phone prefetched: " + DeviceCache.getString(activity, phoneCache));
        // The buttons are found as the siblings of the login button; every child of that parent
        // must be a Button or the cast below throws.
        ViewGroup buttons = (ViewGroup) activity.findViewById(com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_login).getParent();
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            words.append(" [").append(((Button) buttons.getChildAt(i)).getText()).append(']');
        }
        System.out.println("screen:" + words);
        saveScreen(activity, "target/demo-screen.png");

        press(activity, "登录");
        GameTransferActivity page = startPage(activity);
        // The peek leaves the started intent in the queue, so the intent is not consumed by this
        // check.
        System.out.println("    the login page opened: " + shadowOf(activity).peekNextStartedActivityForResult().intent.getStringExtra("url"));
        // Arguments follow `GameTransferInterface.success`: uid, sid, cid, url, did, oid,
        // doubtable_id, doubtable, hadBind.
        bridge(page).success("player1", "session-1", "core-1", "", "did", "open-1", "", false, true);
        // Without this, the activity's onActivityResult never runs and no login is reported.
        returnResult(activity, page);
        report("  the page reported a login");
        System.out.println("    loginAccount = " + activity.loginAccount);

        // Each label presses its button once, in this order, and each press gets its own report
        // line.
        for (String word : new String[]{"支付", "创建角色", "角色升级", "进入游戏", "获得游戏币", "消耗游戏币"}) {
            press(activity, word);
        }
        press(activity, "悬浮按钮");
        press(activity, "悬浮按钮");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // `showFloatButton` adds its view as a second child of android.R.id.content, so a count of
        // 2 means exactly one float button.
        System.out.println("    float button shown: " + (content.getChildCount() == 2));
        saveScreen(activity, "target/demo-screen-float.png");
        // Child 1 is that float button; its click opens the user centre page with
        // USER_CENTER_REQUEST_CODE.
        content.getChildAt(1).performClick();
        page = startPage(activity);
        System.out.println("    tapped, the user centre opened: " + shadowOf(activity).peekNextStartedActivityForResult().intent.getStringExtra("url"));
        bridge(page).logout_user();
        returnResult(activity, page);
        report("  the user centre logged out");
        // `get` consumes the intent, unlike the earlier peeks.
        System.out.println("    a new login page opened: " + shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("url"));

        press(activity, "登出");
        press(activity, "退出");
        System.out.println("    dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The exit dialog cannot be cancelled by Back, so only its buttons end it; the negative
        // one should leave the activity running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        report("  取消");
        press(activity, "退出");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        report("  确定");
        System.out.println("    activity finishing: " + activity.isFinishing());
    }

    /**
     * Clicks every button whose text equals the word; a word with no matching button clicks
     * nothing and still prints a report line.
     */
    private void press(MyActivity activity, String word) {
        ViewGroup buttons = (ViewGroup) activity.findViewById(com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_login).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            // `contentEquals` compares against the CharSequence from `getText()` without needing
            // it to be a String.
            if (word.contentEquals(button.getText())) {
                button.performClick();
            }
        }
        report("press [" + word + "]");
    }

    /** Prints the toasts shown and the events the stand-in received since the last report. */
    private void report(String step) {
        // The first idle runs main-thread work posted by the press, so the toasts it shows are
        // already in the list read below.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder got = new StringBuilder(step).append(":");
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            got.append(" toast \"").append(text(toasts.get(toastsSeen))).append('"');
        }
        try {
            // The pause lets background requests reach `server`; the second idle then runs any
            // callbacks they posted back to the main thread.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (; eventsSeen < server.events.size(); eventsSeen++) {
            JSONObject event = server.events.get(eventsSeen);
            got.append("\n    server got event ").append(event.optString("event_key")).append(' ').append(event.optJSONObject("ext_info"));
        }
        System.out.println(got);
    }

    /**
     * Reads the private `text` field of ShadowToast by reflection; a renamed or missing field
     * fails the run with an AssertionError.
     */
    private static String text(Toast toast) {
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return (String) text.get(Shadow.extract(toast));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Draws the decor view into an ARGB_8888 bitmap of its current size and writes it as PNG; a
     * zero width or height makes `createBitmap` throw, and the parent directory of `file` must
     * already exist.
     */
    private static void saveScreen(MyActivity activity, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
