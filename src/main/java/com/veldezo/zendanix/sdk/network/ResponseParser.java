/*
 * Converts a response body string into the typed result that a task passes to onSuccess.
 */
package com.veldezo.zendanix.sdk.network;

/**
 * 返回值解析
 */
public interface ResponseParser<T> {

    public T parse(String response);
}
