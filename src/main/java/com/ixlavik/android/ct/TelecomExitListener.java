/*
 * Maps the two EgameExitListener callbacks to plugin results: exit reports OK and cancel reports
 * CANCEL to the handler given at construction.
 */
package com.ixlavik.android.ct;

import cn.egame.terminal.paysdk.EgameExitListener;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class TelecomExitListener implements EgameExitListener {
	final TelecomPlugin plugin;
	final PluginResultHandler handler;
	
	TelecomExitListener(TelecomPlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	public final void exit() {
		// With a null handler the choice is dropped and nothing else happens.
		if (this.handler != null) {
			PluginResult result = new PluginResult(PluginResult.Status.OK);
			this.handler.onHandlePluginResult(result);
		}
   }

   public final void cancel() {
		if (this.handler != null) {
			PluginResult result = new PluginResult(PluginResult.Status.CANCEL);
			this.handler.onHandlePluginResult(result);
		}
   }
}
