/*
 * Parses a JSON reply into a PhoneKeyResult, reading code and message at the top level and phone
 * and key from the nested data object.
 */
package com.veldezo.zendanix.sdk.network;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneKeyResultParser implements ResponseParser<PhoneKeyResult> {
    @Override
    public PhoneKeyResult parse(String response) {
        return parseResponse(response);
    }

    public PhoneKeyResult parseResponse(String response) {
        PhoneKeyResult result = new PhoneKeyResult();
        try {
            JSONObject jso = new JSONObject(response);
            result.setCode(jso.optString("code"));
            result.setMessage(jso.optString("message"));
            // optJSONObject returns null when data is absent or not an object; phone and key then
            // stay null rather than empty.
            JSONObject data = jso.optJSONObject("data");
            if (data != null) {
                result.setPhone(data.optString("phone"));
                result.setKey(data.optString("key"));
            }
        } catch (JSONException e) {
            // Malformed JSON still returns a non-null result with null fields, so a task using
            // this parser passes it to onSuccess.
            e.printStackTrace();
        }
        return result;
    }
}
