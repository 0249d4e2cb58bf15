/*
 * Finishes a login made with a name and password, by register or by quick login. On success the
 * account is tracked and handed to the plugin, and then the request's listener gets OK with the
 * player's nickname. On failure the listener gets FAILED with the server's error detail.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.Account;
import com.s1.lib.internal.ServerError;

/**
 * The account of a login with the SDK's own account (name and password, register, quick login):
 * the login goes on and the login dialog is told.
 */
final class LedouAccountInfoCallback implements UserPlugin.AccountInfoCallback {
	private final UserPlugin plugin;
	private final UserPlugin.LoginRequest request;

	LedouAccountInfoCallback(UserPlugin plugin, UserPlugin.LoginRequest request) {
		this.plugin = plugin;
		this.request = request;
	}

	@Override
	public void onSuccess(Account account) {
		loggedIn(account, false);
	}

	/**
	 * The other name-and-password callbacks finish through here too. isNewUser only reaches
	 * setTrackEvent, and the listener is told last, after the plugin holds the account.
	 */
	void loggedIn(Account account, boolean isNewUser) {
		plugin.setTrackEvent(account, isNewUser);
		plugin.onGetAccountInfoSuccess(account);
		request.callback.onResult(UserPlugin.TokenListener.LOGIN_RESULT_OK, account.player.nickname);
	}

	@Override
	public void onFailure(ServerError error) {
		request.callback.onResult(UserPlugin.TokenListener.LOGIN_RESULT_FAILED, error.err_detail);
	}
}
