/*
 * Handles the account lookup made after a login plugin returned a token. Success tracks the
 * account as an existing user and hands it to the plugin. Failure sends ERROR with the server
 * detail to the pending login callback, and is dropped if none is waiting.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.Account;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

/**
 * The account of a login plugin's token: the login goes on, or its callback gets the error.
 */
final class PluginTokenAccountInfoCallback implements UserPlugin.AccountInfoCallback {
	private final UserPlugin plugin;

	PluginTokenAccountInfoCallback(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onSuccess(Account account) {
		plugin.setTrackEvent(account, false);
		plugin.onGetAccountInfoSuccess(account);
	}

	@Override
	public void onFailure(ServerError error) {
		if (plugin.pendingLoginCallback != null) {
			plugin.pendingLoginCallback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.err_detail));
		}
	}
}
