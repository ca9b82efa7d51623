/*
 * Stand-in for the NaNoSDK framework, which loads this plug-in and cannot be had here: only the
 * members the plug-in and its host example call.
 */
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.UserExtraData;

/**
 * The user plug-in's interface to the framework.
 */
public abstract class NaNoUserAdapter {
    public abstract boolean isSupportMethod(String methodName);

    public abstract void login();

    public abstract void logout();

    public abstract void exit();

    public abstract void submitExtraData(UserExtraData data);
}
