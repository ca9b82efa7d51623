/*
 * Sets the IMSI that PhoneNumberHelper sends, then fetches the phone number twice with the same
 * key, printing each result and afterwards every request that `server` answered.
 */
package com.veldezo.zendanix.sdk.phone;

import com.veldezo.zendanix.sdk.network.ResultCallback;
import com.zjtx.sm.SdkTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Fetches this phone's number through the server stand-in, which plays the account server and the
 * carrier gateway, then asks again with the same key.
 */
public class PhoneNumberExample extends SdkTestCase {
    /**
     * Result text of the latest fetch; null means its callback has not run yet.
     */
    private String answer;

    @Test
    public void run() {
        PhoneNumberHelper.imsi = IMSI;
        System.out.println("the gateway knows IMSI " + IMSI);
        fetch("key-1");
        fetch("key-1");
        System.out.println("requests the server stand-in answered:");
        for (String request : server.requests) {
            System.out.println("    " + request);
        }
    }

    private void fetch(String key) {
        // The reset makes `waitUntil` wait for this call's own callback instead of seeing the
        // previous answer.
        answer = null;
        PhoneNumberHelper.fetchPhoneNumber(RuntimeEnvironment.getApplication(), key, "device-1", new ResultCallback<String>() {
            @Override
            public void onSuccess(String phone) {
                answer = "phone " + phone;
            }

            @Override
            public void onFailure(int error, String msg) {
                answer = "failed: " + msg;
            }
        });
        waitUntil(() -> answer != null);
        System.out.println("fetchPhoneNumber(key " + key + "): " + answer);
    }
}
