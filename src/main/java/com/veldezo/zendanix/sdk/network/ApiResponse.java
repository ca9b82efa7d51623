/*
 * Holds one parsed server reply: a string code, two message strings read from different JSON keys,
 * an integer result and the data text. ApiResponseParser fills it, and callers read it through the
 * getters.
 */
package com.veldezo.zendanix.sdk.network;

public class ApiResponse {
    private  String code;
    private String dataMessage;
    /**
     * Starts as ResultCodes.FAILURE (-1), so a reply that is never filled reads as failed.
     */
    private int result = ResultCodes.FAILURE;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDataMessage() {
        return dataMessage;
    }

    public void setDataMessage(String dataMessage) {
        this.dataMessage = dataMessage;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
