/*
 * exit returns whether the channel handled the exit itself and reports the player's choice to the
 * ExitListener. channelPay sends its result to the given PayResultListener.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.dornero.pub.pay.PayResultListener;
import com.s1.lib.plugin.ExitListener;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.Map;

/**
 * A distribution channel's own SDK: its exit dialog and its payment.
 */
public interface ChannelPluginInterface extends PluginInterface {
    /**
     * @return true when the channel took over the exit
     */
    boolean exit(Activity activity, ExitListener exitListener);

    void channelPay(Activity activity, String productName, Map<String, Object> paramsMap, PayResultListener listener);
}
