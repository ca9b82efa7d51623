/*
 * Runs one HTTP GET off the main thread and hands the parsed body to a ResultCallback.
 * doInBackground first checks the arguments and the device's network type. fetchContent then opens
 * the connection, through the given Network if there is one, follows 301/302 redirects and reads
 * the body, and the ResponseParser turns non-empty text into a T. errorCode and errorMessage are
 * written in the background and read in onPostExecute, which reports failure whenever the result
 * is null. An optional LoadingView is shown before the request and dismissed when it completes or
 * is cancelled.
 */
package com.veldezo.zendanix.sdk.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Network;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.veldezo.zendanix.sdk.phone.util.DebugLog;
import com.veldezo.zendanix.sdk.phone.util.DeviceInfoProvider;
import com.veldezo.zendanix.sdk.phone.util.HttpUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.zendanix.integrate.ui.widget.LoadingView;

public class HttpGetTask<T> extends AsyncTask<String, Integer, T> {
    private Context context;
    private ResponseParser<T> responseParser;
    private ResultCallback<T> callBack;
    /**
     * Created with the Looper of the thread that constructs the task, so progressView.show() is
     * posted to that thread.
     */
    private Handler handler = new Handler();
    private LoadingView progressView;

    /**
     * Stays 0 with a null message when a request finishes but yields no parsed result, and
     * onFailure then receives those values.
     */
    private int errorCode;
    private String errorMessage;
    /**
     * When null, the default connection route is used; otherwise every request, redirects
     * included, is opened through this Network.
     */
    private Network network;

    public HttpGetTask(Context context, ResponseParser<T> responseParser, ResultCallback<T> callBack, Network network) {
        super();
        this.context = context;
        this.responseParser = responseParser;
        this.callBack = callBack;
        this.network = network;
    }

    public void setProgressView(LoadingView progressView) {
        this.progressView = progressView;
    }

    @Override
    protected void onPreExecute() {
        if (progressView != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressView.show();
                }
            });
    }

    @Override
    protected T doInBackground(String... params) {
        T t = null;

        // Only params[0] is used as the URL; any further arguments are ignored.
        if (params.length == 0) {
            errorCode = ResultCodes.PARAM_ERROR;
            errorMessage = "参数错误！";
        } else if (DeviceInfoProvider.getDeviceInfo(context) != null
                // 网络类型为0表示当前无网络
                && DeviceInfoProvider.getDeviceInfo(context).getNetworkType() == 0) {
            // Reached only when device info exists and reports network type 0; a null device info
            // lets the request go ahead.
            errorCode = ResultCodes.SERVER_BUSY;
            errorMessage = "网络不给力，请检查您的网络设置";
        } else {
            try {
                String urlstr = params[0];
                DebugLog.debug("url = " + urlstr);
                String response = fetchContent(urlstr);
                DebugLog.debug("response = " + response);
                // An empty or null body leaves t null without setting any error code.
                if (!TextUtils.isEmpty(response)) {
                    t = responseParser.parse(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from URL parsing, I/O or the parser is reported as SERVER_BUSY.
                errorCode = ResultCodes.SERVER_BUSY;
                errorMessage = "服务器繁忙，请稍后再试";
            }
        }
        return t;
    }

    @SuppressLint("NewApi")
    private String fetchContent(String urlstr) throws IOException {
        //根据url路径创建URL对象
        URL url = new URL(urlstr);
        //分别使用两种任意的打开链接方式
        HttpURLConnection conn;
        // Network.openConnection is an API 21 call, which the NewApi suppression on this method
        // covers.
        if (network == null)
            conn = (HttpURLConnection) url.openConnection();
        else
            conn = (HttpURLConnection) network.openConnection(url);

        //进行一些基本的设置
        conn.setConnectTimeout(10 * 1000);
        // Connect and read each time out after 10 seconds per attempt, and every redirect hop
        // starts fresh timeouts.
        conn.setReadTimeout(10 * 1000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "*/*");
        conn.setRequestProperty("Accept-Charset", "UTF-8,*;q=0.5");
        conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
        conn.setRequestProperty("Accept-Language", "zh-CN");
        conn.setRequestProperty("User-Agent", "Android SampleSDK");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The first getResponseCode call sends the request and waits for the status; the later
        // calls return the cached code.
        DebugLog.debug("doGet connection.getResponseCode() = " + conn.getResponseCode());
        // On 302 or 301 the Location header is fetched by a recursive call with the same settings;
        // a missing Location fails in new URL and is caught in doInBackground.
        if (HttpURLConnection.HTTP_MOVED_TEMP == conn.getResponseCode() || HttpURLConnection.HTTP_MOVED_PERM == conn.getResponseCode()) {
            String location = conn.getHeaderField("Location");
            DebugLog.debug("location = " + location);
            conn.disconnect();
            return fetchContent(location);
        }
        // Any status that is not a redirect, error statuses included, goes straight to
        // HttpUtils.readContent.
        return HttpUtils.readContent(conn);
    }

    @Override
    protected void onPostExecute(T t) {
        // The loading view is dismissed before either callback runs.
        if (progressView != null)
            progressView.dismiss();
        // A null result means failure, whether it came from an early check, an exception, an empty
        // body or a parser returning null.
        if (t != null) {
            callBack.onSuccess(t);
        } else {
            callBack.onFailure(errorCode, errorMessage);
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask skips onPostExecute after cancellation, so the view is dismissed here and the
        // callback is never notified.
        super.onCancelled();
        DebugLog.warn("onCancelled");
        if (progressView != null)
            progressView.dismiss();
    }
}
