/*
 * Tests PhoneNumberHelper.fetchPhoneNumber under different network states. These are mobile data
 * straight through the auth, gateway and verify endpoints, a key already known, no network, Wi-Fi
 * with or without mobile data, and the daily cap on gateway attempts kept in PreferenceStore.
 * fetch starts one lookup and runs the main looper until the Answer holds a phone or a failure
 * message. wifi and requested drive Robolectric's telephony and connectivity shadows, so a test
 * can answer the helper's mobile-data request by hand.
 */
package com.veldezo.zendanix.sdk.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.NetworkInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.veldezo.zendanix.sdk.network.ResultCallback;
import com.veldezo.zendanix.sdk.phone.util.PreferenceStore;
import com.zendanix.standin.ServerStandIn;
import com.zjtx.sm.SdkTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

public class PhoneNumberHelperTest extends SdkTestCase {
    private static final String DEVICE = "device-1";
    private Context context;

    /** What fetchPhoneNumber answered: the phone, or the failure's message. */
    private static class Answer implements ResultCallback<String> {
        String phone;
        String failure;

        @Override
        public void onSuccess(String phone) {
            this.phone = phone;
        }

        @Override
        public void onFailure(int error, String msg) {
            failure = msg;
        }
    }

    @Before
    public void device() {
        context = RuntimeEnvironment.getApplication();
        // imsi is static and outlives a test; setting it here undoes the unknown subscriber that
        // the cap test switches to.
        PhoneNumberHelper.imsi = IMSI;
    }

    private Answer fetch(String key) {
        Answer answer = new Answer();
        PhoneNumberHelper.fetchPhoneNumber(context, key, DEVICE, answer);
        // Only the message of a failure is kept, so every failure assertion compares messages, not
        // codes.
        waitUntil(() -> answer.phone != null || answer.failure != null);
        return answer;
    }

    private void activeNetwork(NetworkInfo network) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** Wi-Fi is the active network; returns the connectivity manager the helper asks for mobile data. */
    private ShadowConnectivityManager wifi(boolean mobileData) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Registers the same telephony manager for the default data subscription, so a lookup
        // through that subscription sees the data flag set on the next line.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        shadowOf(telephony).setDataEnabled(mobileData);
        activeNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /** The mobile-data request the helper made, once it is made. */
    private static NetworkCallback requested(ShadowConnectivityManager connectivity) {
        // Waits until exactly one network callback is registered, so the test can answer it
        // itself.
        waitUntil(() -> connectivity.getNetworkCallbacks().size() == 1);
        return connectivity.getNetworkCallbacks().iterator().next();
    }

    @Test
    public void mobileDataFindsThePhoneThroughTheGateway() {
        assertEquals(PHONE, fetch("key-1").phone);
        assertEquals(1, server.count(ApiConfig.AUTH_URL));
        assertEquals(1, server.count(ServerStandIn.GATEWAY_URL));
        // Each of the three endpoints is hit once, with no retries when everything succeeds.
        assertEquals(1, server.count(ApiConfig.VERIFY_URL));
        // A successful gateway use is counted in TIAN_YI_TIMES_KEY too, the counter the daily cap
        // reads.
        assertEquals(1, PreferenceStore.getInstance(context).getInt(ApiConfig.TIAN_YI_TIMES_KEY, 0));
        // Every recorded request must name an https URL, and the request list is printed if one
        // does not.
        assertTrue(server.requests.toString(), server.requests.stream().allMatch(r -> r.contains(" https://")));
    }

    @Test
    public void aKnownKeyIsAnsweredAtOnce() {
        fetch("key-1");
        assertEquals(PHONE, fetch("key-1").phone);
        // Both fetches ask AUTH_MEM_URL, but only the first goes on to AUTH_URL.
        assertEquals(2, server.count(ApiConfig.AUTH_MEM_URL));
        assertEquals(1, server.count(ApiConfig.AUTH_URL));
    }

    @Test
    public void noNetworkFails() {
        activeNetwork(null);
        assertEquals("请检查网络，手机号获取失败", fetch("key-1").failure);
        // The lookup fails before any server call when there is no active network.
        assertEquals(0, server.count(ApiConfig.AUTH_URL));
    }

    @Test
    public void wifiWithoutMobileDataFails() {
        wifi(false);
        // On Wi-Fi with mobile data off, the helper fails without contacting AUTH_URL.
        assertEquals("手机号获取失败", fetch("key-1").failure);
        assertEquals(0, server.count(ApiConfig.AUTH_URL));
    }

    @Test
    public void wifiBorrowsMobileDataAndGivesItBack() {
        ShadowConnectivityManager connectivity = wifi(true);
        // the gateway was tried twice today: the lookup ends as soon as mobile data is there
        PreferenceStore.getInstance(context).putInt(ApiConfig.TIAN_YI_TIMES_KEY, 2);
        // A stamp of now keeps the count of 2 within today; the cap test shows a stamp 25 hours
        // old no longer blocks.
        PreferenceStore.getInstance(context).putLong(ApiConfig.TIAN_YI_TIME_KEY, System.currentTimeMillis());
        Answer answer = new Answer();
        PhoneNumberHelper.fetchPhoneNumber(context, "key-1", DEVICE, answer);
        // Answering the request with a network still ends in failure because the cap is reached,
        // and the checks after it show the callback was unregistered.
        requested(connectivity).onAvailable(ShadowNetwork.newInstance(7));
        assertEquals("手机号获取失败", answer.failure);
        assertTrue(connectivity.getNetworkCallbacks().isEmpty());

        Answer noMobileData = new Answer();
        PhoneNumberHelper.fetchPhoneNumber(context, "key-2", DEVICE, noMobileData);
        // Answering the second request with onUnavailable also ends in the failure message.
        requested(connectivity).onUnavailable();
        assertEquals("手机号获取失败", noMobileData.failure);
    }

    @Test
    public void theGatewayIsTriedTwiceADayAtMost() {
        PhoneNumberHelper.imsi = "460039999999999"; // a subscriber the gateway does not know
        assertEquals("手机号获取失败", fetch("key-1").failure);
        assertEquals("手机号获取失败", fetch("key-1").failure);
        PhoneNumberHelper.imsi = IMSI;
        // Even with a known IMSI the third try fails without an AUTH_URL request, since the two
        // attempts used up today's allowance.
        assertEquals("手机号获取失败", fetch("key-1").failure);
        assertEquals(2, server.count(ApiConfig.AUTH_URL));

        // Moving the last attempt 25 hours back takes it past a day, so the known IMSI now gets
        // its phone.
        PreferenceStore.getInstance(context).putLong(ApiConfig.TIAN_YI_TIME_KEY, System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertEquals(PHONE, fetch("key-1").phone);
    }
}
