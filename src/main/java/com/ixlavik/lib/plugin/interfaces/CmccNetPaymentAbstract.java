/*
 * Gives a CMCC net payment channel no-op versions of the methods it overrides. init, showExit and
 * pay do nothing, getCmccChannel returns null and getActivateFlag returns false; everything else
 * comes from AbstractPaymentPlugin.
 */
package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

public abstract class CmccNetPaymentAbstract extends AbstractPaymentPlugin implements CmccNetPaymentInterface {
    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void init(Activity act, String sp) {
    }

    @Override
    public void showExit(Activity act, PluginResultHandler handler) {
    }

    @Override
    public void pay(HashMap<String, Object> configs, PluginResultHandler handler) {
    }

    @Override
    public String getCmccChannel() {
        return null;
    }

    @Override
    public boolean getActivateFlag(String url) {
        return false;
    }

}
