package com.veldezo.zendanix.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.veldezo.zendanix.sdk.phone.ApiConfig;
import com.veldezo.zendanix.sdk.phone.util.SignUtil;
import com.zendanix.standin.ServerStandIn;
import com.zjtx.sm.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import mobi.zendanix.integrate.game.Constants;

public class HttpTasksTest extends SdkTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a task answered. */
    private static class Answer<T> implements ResultCallback<T> {
        T result;
        /**
         * Boxed so that null means onFailure has not run yet; the waits in get and post depend on
         * that, and the tests cast it back to int.
         */
        Integer error;
        String message;

        @Override
        public void onSuccess(T t) {
            result = t;
        }

        @Override
        public void onFailure(int error, String msg) {
            this.error = error;
            message = msg;
        }
    }

    private Answer<ApiResponse> get(String... params) {
        Answer<ApiResponse> answer = new Answer<>();
        new HttpGetTask<ApiResponse>(context, new ApiResponseParser(), answer, null).execute(params);
        // Ends when either callback has fired; a task that never answers makes waitUntil throw
        // after its 15 second limit.
        waitUntil(() -> answer.result != null || answer.error != null);
        return answer;
    }

    private Answer<ApiResponse> post(String... params) {
        Answer<ApiResponse> answer = new Answer<>();
        new HttpPostTask<ApiResponse>(context, new ApiResponseParser(), answer).execute(params);
        waitUntil(() -> answer.result != null || answer.error != null);
        return answer;
    }

    private static String signed() throws Exception {
        // Seconds, because of the division by 1000; the same string goes into the signed text, so
        // the sign only matches this exact time value.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign covers device code, time and SIGN_SALT joined in that order with no separator.
        return new JSONObject().put("device_code", "d1").put("time", time)
                .put("sign", SignUtil.sign("d1" + time + ApiConfig.SIGN_SALT)).toString();
    }

    @Test
    public void getFollowsTheRedirectToTheGateway() throws Exception {
        JSONObject query = new JSONObject(signed());
        ApiResponse response = get(ApiConfig.AUTH_URL + "?device_code=d1&time=" + query.getString("time")
                + "&sign=" + query.getString("sign") + "&imsi=" + IMSI).result;
        assertEquals(0, response.getResult());
        assertEquals(36, response.getData().length()); // the gateway's one-time token
        // A single gateway request shows the redirect was followed once and not retried.
        assertEquals(1, server.count(ServerStandIn.GATEWAY_URL));
    }

    @Test
    public void getErrors() {
        // With no arguments there is no URL, and the task answers PARAM_ERROR instead of throwing.
        Answer<ApiResponse> noUrl = get();
        assertEquals(ResultCodes.PARAM_ERROR, (int) noUrl.error);
        // An unresolvable host is expected to come back as SERVER_BUSY.
        assertEquals(ResultCodes.SERVER_BUSY, (int) get("http://nothing.sdk.example/none").error);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("网络不给力，请检查您的网络设置", get(ServerStandIn.GATEWAY_URL).message);
    }

    @Test
    public void postEncryptsTheBodyAndDecryptsTheReply() throws Exception {
        JSONObject event = new JSONObject(signed()).put("event_key", "e1");
        assertEquals(0, post(Constants.EVENT_RECORD, event.toString()).result.getResult());
        assertEquals("e1", server.events.get(0).getString("event_key"));
        // An event without device_code, time and sign gets result -1, and the size check after it
        // shows it was not recorded.
        assertEquals(-1, post(Constants.EVENT_RECORD, "{\"event_key\":\"unsigned\"}").result.getResult());
        assertEquals(1, server.events.size());
    }

    @Test
    public void postErrors() {
        // No URL gives PARAM_ERROR for POST as well.
        assertEquals(ResultCodes.PARAM_ERROR, (int) post().error);
        // a reply that is not encrypted
        assertEquals(ResultCodes.SERVER_BUSY, (int) post(ServerStandIn.GATEWAY_URL, "{}").error);
    }

    @Test
    public void parsersOnBadReplies() {
        // Non-JSON input yields a FAILURE response with a null code instead of an exception.
        ApiResponse malformed = new ApiResponseParser().parseResponse("<html>");
        assertEquals(ResultCodes.FAILURE, malformed.getResult());
        assertNull(malformed.getCode());
        // A reply that carries only a code still counts as FAILURE.
        assertEquals(ResultCodes.FAILURE, new ApiResponseParser().parseResponse("{\"code\":\"0\"}").getResult());
        // When data is absent, the phone-key parser keeps code and message and leaves the phone
        // null.
        PhoneKeyResult noData = new PhoneKeyResultParser().parseResponse("{\"code\":\"1\",\"message\":\"m\"}");
        assertEquals("1", noData.getCode());
        assertNull(noData.getPhone());
        assertNull(new PhoneKeyResultParser().parseResponse("not json").getCode());
    }
}
