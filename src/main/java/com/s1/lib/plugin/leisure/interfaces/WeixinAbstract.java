/*
 * Partial no-op defaults for WeixinInterface. The four-argument sendWeixinMessage,
 * isWeixinTimelineSupported and getWeixinLoginAccessToken are not defined in this class, so a
 * concrete subclass supplies them.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class WeixinAbstract extends Plugin implements WeixinInterface {

	@Override
	public void sendWeixinMessage(PluginCallback userCallback) {
	}

	@Override
	public void sendWeixinMessage(HashMap<String, Object> weinxinMsg, PluginCallback userCallback) {
	}

	@Override
	public void sendWeixinMessage(int msgType, Map<String, Object> weinxinMsg, PluginCallback userCallback) {
	}

	/**
	 * Default false reports the app as absent until a subclass overrides it.
	 */
	@Override
	public boolean isWXAppInstalled() {
		return false;
	}

	@Override
	public void login(Activity activity, String snsName, PluginCallback userCallback) {

	}

	@Override
	public void getWXUserInfo(PluginCallback userCallback) {

	}

	/**
	 * Takes both code and errorCode, but the default ignores them and never calls back.
	 */
	@Override
	public void sendWXRedPackageMessage(int code, int errorCode, PluginCallback back) {

	}

	@Override
	public void getWeixinShareCount(PluginCallback back) {

	}


}
