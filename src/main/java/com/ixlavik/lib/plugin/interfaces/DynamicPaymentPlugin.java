/*
 * Base class for payment plugins that a framework can register at runtime. Success and failure
 * callbacks, geNonce and getSign are left abstract; the version is fixed at "1.0" unless
 * overridden.
 */
package com.ixlavik.lib.plugin.interfaces;

import android.content.Context;

import com.s1.lib.internal.ResourceManager;

public abstract class DynamicPaymentPlugin extends AbstractPaymentPlugin {
    public abstract void onSuccuess(Context c, String msg);
    public abstract void onFail(Context c, int paycode, String msg);
    public abstract long geNonce();
    public abstract String getSign();
    @Override
    public String getVersion() {
        return "1.0";
    }
    /**
     * Builds a new manager on each call, adds the string and drawable paths under ixlavik/resouce,
     * then commits them before returning.
     */
    public ResourceManager getPaymentResourceManager(Context context){
        ResourceManager manager = new ResourceManager(context);
        manager.addStringPath("ixlavik/resouce", "string", "values.xml");
        manager.addDrawablePath("ixlavik/resouce", "drawable");
        manager.commit();
        return manager;
    }
}
