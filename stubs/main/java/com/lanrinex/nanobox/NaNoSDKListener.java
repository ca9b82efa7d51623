/*
 * Stand-in for the NaNoSDK framework, which loads this plug-in and cannot be had here: only the
 * members the plug-in and its host example call.
 */
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.verify.VerifyToken;

/**
 * What the host hears from the plug-in.
 */
public interface NaNoSDKListener {
    void onResult(int code, String msg);

    void onLoginResult(VerifyToken token);

    void onLogout();
}
