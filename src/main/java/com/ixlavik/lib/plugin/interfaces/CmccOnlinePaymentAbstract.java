/*
 * A concrete class, unlike its CMCC siblings, so it can be created as is. Every method it
 * overrides is a no-op or returns null or false, and isCmOnlineLoginSuccess reports false, so an
 * online login never counts as succeeded unless a subclass overrides it.
 */
package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

public class CmccOnlinePaymentAbstract extends  AbstractPaymentPlugin implements CmccOnlinePaymentInterface{

    @Override
    public void pay(HashMap<String, Object> configs, PluginResultHandler handler) {
    }

    @Override
    public void init(Activity act, String sp) {
    }

    @Override
    public void showExit(Activity act, PluginResultHandler handler) {
    }

    @Override
    public String getCmccChannel() {
        return null;
    }

    @Override
    public boolean getActivateFlag(String url) {
        return false;
    }

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public boolean isCmOnlineLoginSuccess() {
        return false;
    }
}
