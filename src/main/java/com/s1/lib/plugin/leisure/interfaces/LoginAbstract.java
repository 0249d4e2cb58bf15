/*
 * No-op defaults for LoginPlugin: token, login and logout calls do nothing and invoke no callback
 * or listener.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.view.View;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

import java.util.Map;

/**
 * 登录相关插件接口
 *
 *
 */
public abstract class LoginAbstract extends Plugin implements LoginPlugin {

    @Override
    public void getSnsToken(Activity activity, String type, PluginCallback userCallback) {
    }

    @Override
    public void clearSnsToken() {

    }

    /**
     * Returns null by default, so the caller must handle a missing View.
     */
    @Override
    public View onCreateView(Activity activity, String type, PluginCallback userCallback) {

        return null;
    }

    @Override
    public void login(Activity activity, int loginType, Map<String, Object> data, UserInterface.LoginListener loginListener) {

    }

    @Override
    public void logout(Activity activity) {

    }

}
