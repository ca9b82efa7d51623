/*
 * Runs one encrypted HTTP POST off the main thread. doInBackground encrypts the body with
 * CryptoUtils and sends it as the request entity. On status 200 it decrypts the reply and hands
 * non-empty text to the ResponseParser. onPostExecute calls onSuccess for a non-null result and
 * onFailure with the recorded error otherwise. Unlike HttpGetTask, it has no network-type check,
 * no redirect handling, no custom Network and no loading view.
 */
package com.veldezo.zendanix.sdk.network;

import android.content.Context;
import android.os.AsyncTask;

import com.veldezo.zendanix.sdk.phone.util.CryptoUtils;
import com.veldezo.zendanix.sdk.phone.util.DebugLog;
import com.veldezo.zendanix.sdk.phone.util.HttpUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostTask<T> extends AsyncTask<String, Integer, T> {
    private Context context;
    private ResponseParser<T> responseParser;
    private ResultCallback<T> callBack;

    /**
     * Written on the background thread and read in onPostExecute; stays 0 with a null message when
     * the status is not 200 or the reply is empty.
     */
    private int errorCode;
    private String errorMessage;

    public HttpPostTask(Context context, ResponseParser<T> responseParser, ResultCallback<T> callBack) {
        super();
        this.context = context;
        this.responseParser = responseParser;
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected T doInBackground(String... params) {
        T t = null;
        if (params.length == 0) {
            errorCode = ResultCodes.PARAM_ERROR;
            errorMessage = "参数错误！";
        } else {
            HttpURLConnection conn = null;
            try {
                String urlstr = params[0];
                String post = null;
                // The body is params[1] only when exactly two arguments are given; otherwise post
                // stays null and is still passed to encrypt.
                if (params.length == 2) {
                    post = params[1];
                }
                DebugLog.debug("加密前的数据="+post);
                post = CryptoUtils.encrypt(post);

                DebugLog.debug("加密后的数据="+post);
                DebugLog.debug("urlstr = " + urlstr+"\npost = " + post);
                // getBytes uses the platform default charset, and Content-Length counts these
                // bytes, not the string's characters.
                byte[] entity = post.getBytes();
                //根据url路径创建URL对象
                URL url = new URL(urlstr);
                //分别使用两种任意的打开链接方式
                conn = (HttpURLConnection) url.openConnection();
                //进行一些基本的设置
                conn.setConnectTimeout(30 * 1000);
                // 30-second timeouts, three times as long as the GET task's.
                conn.setReadTimeout(30 * 1000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Accept", "*/*");
                conn.setRequestProperty("Accept-Charset", "UTF-8,*;q=0.5");
                conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
                conn.setRequestProperty("Accept-Language", "zh-CN");
                conn.setRequestProperty("User-Agent", "Android SampleSDK");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // setDoOutput must come before getOutputStream, which throws a ProtocolException
                // otherwise.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
                OutputStream outStream = conn.getOutputStream();
                // getResponseCode below finishes sending the body and reads the status.
                outStream.write(entity);
                outStream.close();
                // Only 200 is read; any other status, redirects included, leaves t null with no
                // error code set.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String response = HttpUtils.readContent(conn);
                    DebugLog.debug("解密前的数据="+response);
                    // The reply is decrypted before the emptiness check and before parsing, so the
                    // parser only sees decrypted text.
                    response = CryptoUtils.decrypt(response);
                    DebugLog.debug("解密后的数据="+response);
                    DebugLog.debug("response = " + response);
                    if (!isEmpty(response)) {
                        t = responseParser.parse(response);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures in encryption, connection, decryption or parsing all become
                // SERVER_BUSY.
                errorCode = ResultCodes.SERVER_BUSY;
                errorMessage = "服务器繁忙，请稍后再试";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return t;
    }

    @Override
    protected void onPostExecute(T t) {
        if (t != null) {
            callBack.onSuccess(t);
        } else {
            callBack.onFailure(errorCode, errorMessage);
        }
    }

    @Override
    protected void onCancelled() {
        // Cancellation only logs here; no callback is invoked.
        super.onCancelled();
        DebugLog.warn("onCancelled");
    }

    private boolean isEmpty(String string) {
        return string == null || "".equals(string);
    }
}
