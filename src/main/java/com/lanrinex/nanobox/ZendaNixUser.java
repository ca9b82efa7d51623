/*
 * Exposes ZendaNixSDK through the NaNoUserAdapter interface. The constructor starts SDK init, four
 * methods pass calls to the singleton, and isSupportMethod reports which methods exist.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.param.UserExtraData;

/**
 * 收盟用户接口，继承于NaNoUserAdapter类
 */
public class ZendaNixUser extends NaNoUserAdapter {
    private Activity mActivity;

    // 支持的方法名
    private String[] supportedMethods = {
            "login",
            "logout",
            "exit",
            "submitExtraData"};

    public ZendaNixUser(Activity activity) {
        mActivity = activity;
        // Init starts on construction with NaNoSDK's params and uses NaNoSDK's activity, not the
        // one passed in here.
        ZendaNixSDK.getInstance().initSDK(NaNoSDK.getInstance().getSDKParams());
    }


    @Override
    public boolean isSupportMethod(String methodName) {
        // Case-sensitive exact match against the four names; null or any other name gives false.
        boolean supported = false;
        for (String supportedMethod : supportedMethods) {
            if (supportedMethod.equals(methodName)) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    @Override
    public void login() {
        ZendaNixSDK.getInstance().login(mActivity);

    }

    @Override
    public void logout() {
        ZendaNixSDK.getInstance().logout(mActivity);
    }

    @Override
    public void exit() {
        ZendaNixSDK.getInstance().exitSDK(mActivity);

    }

    @Override
    public void submitExtraData(UserExtraData data) {
        ZendaNixSDK.getInstance().submitExtraData(data);
    }


}
