/*
 * Each instance serves one request. run shows the plugin's loading bar unless backgroundMode is
 * set, then sends GET account/basic_info with the token flag, and this same object receives the
 * answer. onSuccess and onFail both close the bar under the same flag, so a bar that was shown is
 * always closed before the AccountInfoCallback gets the Account or the ServerError.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.Account;
import com.s1.lib.internal.HttpApi;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

/**
 * Asks the server for the account of the current token (account/basic_info); outside the
 * background mode the loading bar shows meanwhile.
 */
class AccountInfoTask implements Runnable, RequestCallback {
	private final UserPlugin plugin;
	private final boolean backgroundMode;
	private final UserPlugin.AccountInfoCallback callback;

	AccountInfoTask(UserPlugin plugin, boolean backgroundMode, UserPlugin.AccountInfoCallback callback) {
		this.plugin = plugin;
		this.backgroundMode = backgroundMode;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (!backgroundMode) {
			plugin.showLoadingBar(plugin.getActivity());
		}
		// Passing Account.class makes the answer arrive as an Account, which onSuccess then casts.
		HttpApi.request("GET", "account/basic_info", null, HttpApi.FLAG_WITH_TOKEN, Account.class, this);
	}

	@Override
	public void onSuccess(Object result) {
		if (!backgroundMode) {
			plugin.closeLoadingBar();
		}
		callback.onSuccess((Account) result);
	}

	@Override
	public void onFail(ServerError error) {
		if (!backgroundMode) {
			plugin.closeLoadingBar();
		}
		callback.onFailure(error);
	}
}
