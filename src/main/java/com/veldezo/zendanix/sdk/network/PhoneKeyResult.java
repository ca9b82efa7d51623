/*
 * Plain holder for a reply's code and message, plus the phone and key taken from a nested data
 * object, filled by PhoneKeyResultParser.
 */
package com.veldezo.zendanix.sdk.network;

public class PhoneKeyResult {
    private String code;
    private String message;
    private String phone;
    private String key;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
