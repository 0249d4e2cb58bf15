/*
 * Dismisses every dialog in the plugin's dialogs list and then empties it, so any number of open
 * bars close at once and a later run finds nothing left.
 */
package com.dornero.android.user.frame;

import android.app.Dialog;

/**
 * Closes the loading bars shown, on the main thread.
 */
final class CloseLoadingBarTask implements Runnable {
	private final UserPlugin plugin;

	CloseLoadingBarTask(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		for (Dialog dialog : plugin.dialogs) {
			dialog.dismiss();
		}
		plugin.dialogs.clear();
	}
}
