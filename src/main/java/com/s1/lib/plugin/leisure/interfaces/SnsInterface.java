/*
 * Declares social calls: posting a message with optional bytes, optionally aimed at chosen ids and
 * names, clearing a token, and three friend-list queries. Each query takes an int type and answers
 * through a PluginCallback.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.interfaces.PluginInterface;

public interface SnsInterface extends PluginInterface {
    void postSnsMsg(Activity activity, int type, String msg, byte[] msgByte, PluginCallback userCallback);

    void postSnsMsg(Activity activity, int type, String msg, byte[] msgByte, String[] snsId, String[] snsName, PluginCallback userCallback);

    void clearSnsToken(int type);

    void getSinaFollowers(Activity activity, int type, PluginCallback userCallback);

    void getSinaFriends(Activity activity, int type, PluginCallback userCallback);

    void getSinaBilateral(Activity activity, int type, PluginCallback userCallback);
}
