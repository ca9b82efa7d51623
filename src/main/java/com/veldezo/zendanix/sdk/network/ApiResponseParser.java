/*
 * Turns a JSON reply string into an ApiResponse by copying each top-level key into its field; the
 * ResponseParser entry point only delegates.
 */
package com.veldezo.zendanix.sdk.network;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseParser implements ResponseParser<ApiResponse> {

    @Override
    public ApiResponse parse(String response) {
        return parseResponse(response);
    }

    public ApiResponse parseResponse(String response) {
        ApiResponse ar = new ApiResponse();
        try {
            JSONObject jso = new JSONObject(response);
            ar.setCode(jso.optString("code"));
            ar.setDataMessage(jso.optString("message"));
            // optInt falls back to FAILURE when "result" is absent or not numeric; the string keys
            // use optString and become empty strings when missing.
            ar.setResult(jso.optInt("result", ResultCodes.FAILURE));
            ar.setMessage(jso.optString("msg"));
            ar.setData(jso.optString("data"));
        } catch (JSONException e) {
            e.printStackTrace();

            // Only the JSONObject constructor can throw here, so on malformed JSON the string
            // fields stay null and only the FAILURE result is set.
            ar.setResult(ResultCodes.FAILURE);
        }
        return ar;
    }
}
