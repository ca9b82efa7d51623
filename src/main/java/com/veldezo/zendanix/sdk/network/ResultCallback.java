/*
 * Receives a task's outcome: the parsed value, or an error code and message.
 */
package com.veldezo.zendanix.sdk.network;

public interface ResultCallback<T> {
    /**
     * 请求成功，返回请求数据
     */
    public void onSuccess(T t);

    /**
     * 请求失败，返回错误消息
     */
    public void onFailure(int error, String msg);
}
