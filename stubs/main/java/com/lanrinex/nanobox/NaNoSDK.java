/*
 * Stand-in for the NaNoSDK framework, which loads this plug-in and cannot be had here: only the
 * members the plug-in and its host example call.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.verify.VerifyToken;

public class NaNoSDK {
    private static NaNoSDK instance;
    private Activity activity;
    private SDKParams sdkParams;
    private ActivityCallbackAdapter activityCallback;
    private NaNoSDKListener listener;

    public static NaNoSDK getInstance() {
        if (instance == null) {
            instance = new NaNoSDK();
        }
        return instance;
    }

    /**
     * The host's part: the game activity, the plug-in's parameters and who hears its results.
     */
    public void init(Activity activity, SDKParams sdkParams, NaNoSDKListener listener) {
        this.activity = activity;
        this.sdkParams = sdkParams;
        this.listener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    /**
     * The host hands the game activity's lifecycle events to this callback.
     */
    public ActivityCallbackAdapter getActivityCallback() {
        return activityCallback;
    }

    public void onResult(int code, String msg) {
        listener.onResult(code, msg);
    }

    public void onLoginResult(VerifyToken token) {
        listener.onLoginResult(token);
    }

    public void onLogout() {
        listener.onLogout();
    }
}
