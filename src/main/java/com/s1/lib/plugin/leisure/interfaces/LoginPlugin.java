/*
 * Declares the calls of one login platform. The first login takes extra text and answers with a
 * PluginResult. The second takes a login type and a data map and answers through a
 * UserInterface.LoginListener. The other calls log out, fetch or clear a token, and build a view
 * for a type.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.view.View;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.Map;

/**
 * A login platform the user plugin signs in through (the "u_list" of the SDK config).
 */
public interface LoginPlugin extends PluginInterface {
    void login(Activity activity, String extraInfo, PluginResultHandler callback);

    void login(Activity activity, int loginType, Map<String, Object> data, UserInterface.LoginListener loginListener);

    void logout(Activity activity);

    void getSnsToken(Activity activity, String type, PluginCallback userCallback);

    void clearSnsToken();

    View onCreateView(Activity activity, String type, PluginCallback userCallback);
}
