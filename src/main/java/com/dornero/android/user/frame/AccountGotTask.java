/*
 * Dismisses every LoginDialog in the plugin's loginViews and empties the list. It then shows a
 * toast made from the "welcome" string, with the account player's nickname as its argument, so
 * getAccount() has to return an account with a player.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.ui.LoginDialog;

/**
 * The account is got: the login dialogs close and the player is welcomed, on the main thread.
 */
final class AccountGotTask implements Runnable {
	private final UserPlugin plugin;

	AccountGotTask(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		for (LoginDialog dialog : plugin.loginViews) {
			dialog.dismiss();
		}
		plugin.loginViews.clear();
		plugin.getUiTool().showToast(String.format(plugin.getString("welcome"),
				plugin.getAccount().player.nickname));
	}
}
