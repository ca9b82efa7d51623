/*
 * Stand-in for the NaNoSDK framework, which loads this plug-in and cannot be had here: only the
 * members the plug-in and its host example call.
 */
package com.lanrinex.nanobox.base;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The framework's application hands its own events to a plug-in's application through these.
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigutationChanged(Configuration newConfig);

    void onProxyTerminate();
}
