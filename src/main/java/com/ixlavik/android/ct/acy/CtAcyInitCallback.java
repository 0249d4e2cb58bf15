/*
 * Relays the init result code that DSms reports to CtAcyPlugin.printSdkInitResultMsg, which only
 * logs it.
 */
package com.ixlavik.android.ct.acy;

import com.acying.dsms.InitCallBack;

final class CtAcyInitCallback implements InitCallBack {
	final CtAcyPlugin plugin;
	
	CtAcyInitCallback(CtAcyPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void initRe(final int resultCode) {
		this.plugin.printSdkInitResultMsg(resultCode);
	}
}
