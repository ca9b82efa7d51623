/*
 * Bridges IApplicationListener's proxy lifecycle hooks onto GameApplication. Each onProxy method
 * forwards to the matching inherited lifecycle method (create, attach base context, configuration
 * change, terminate), so whatever drives the listener runs GameApplication's own lifecycle code.
 */
package com.lanrinex.nanobox.zendanix;

import android.content.Context;
import android.content.res.Configuration;

import com.lanrinex.nanobox.base.IApplicationListener;

import mobi.zendanix.integrate.game.method.GameApplication;

public class ZendaNixApplication extends GameApplication implements
		IApplicationListener {

    @Override
    public void onProxyCreate() {
        super.onCreate();
    }


    @Override
    public void onProxyAttachBaseContext(Context base) {
        // attachBaseContext is protected in ContextWrapper, so this public hook is how an outside
        // caller can reach it.
        super.attachBaseContext( base );
    }


    @Override
    public void onProxyConfigutationChanged(Configuration newConfig) {
        super.onConfigurationChanged( newConfig );
    }


    @Override
    public void onProxyTerminate() {
        super.onTerminate();
    }
}
