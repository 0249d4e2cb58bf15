/*
 * Empty defaults for SnsInterface: posting, token clearing and the three list lookups ignore
 * msgByte and every other argument and never call userCallback.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

public abstract class SnsAbstract extends Plugin implements SnsInterface {

	@Override
	public void postSnsMsg(Activity activity, int type, String msg, byte[] msgByte, PluginCallback userCallback) {
	}

	/**
	 * This variant also takes the snsId and snsName arrays, which the default ignores as well.
	 */
	@Override
	public void postSnsMsg(Activity activity, int type, String msg, byte[] msgByte, String[] snsId, String[] snsName, PluginCallback userCallback) {
	}

	@Override
	public void clearSnsToken(int type) {
	}

	@Override
	public void getSinaFollowers(Activity activity, int type, PluginCallback userCallback) {
	}

	@Override
	public void getSinaFriends(Activity activity, int type, PluginCallback userCallback) {
	}

	@Override
	public void getSinaBilateral(Activity activity, int type, PluginCallback userCallback) {
	}

}
