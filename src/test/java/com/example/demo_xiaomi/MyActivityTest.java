package com.example.demo_xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.zjtx.sm.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import mobi.zendanix.integrate.data.DeviceCache;
import mobi.zendanix.integrate.game.Constants;

public class MyActivityTest extends SdkTestCase {
    @Test
    public void startInitsAndPrefetchesThePhone() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1001, Constants.ZENDANIX_GAME_ID);
        assertEquals("登录", ((Button) activity.findViewById(com.zendanix.mrjt.mi.R.id.btn_demo_zendanix_login)).getText().toString());
        String cacheKey = "cache_tianyi_phone" + Constants.DEVICE_ID;
        waitUntil(() -> !DeviceCache.getString(activity, cacheKey).isEmpty());
        assertTrue(DeviceCache.getString(activity, cacheKey).contains(PHONE));
    }
}
