/*
 * Adds to PaymentInterface a start-up with an Activity, an exit prompt answered through
 * PluginResultHandler, a channel name and a per-URL activation flag.
 */
package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * A China Mobile billing channel.
 */
public interface CmccPaymentInterface extends PaymentInterface {
    void init(Activity act, String sp);

    void showExit(Activity act, PluginResultHandler handler);

    String getCmccChannel();

    boolean getActivateFlag(String url);
}
