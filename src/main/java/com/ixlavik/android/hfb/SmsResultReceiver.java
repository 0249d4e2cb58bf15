/*
 * Copies the result code of each broadcast it receives into the plugin's smsStatus, replacing the
 * 888 that marks no result yet.
 */
package com.ixlavik.android.hfb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SmsResultReceiver extends BroadcastReceiver {

    final HfswSmsPlugin plugin;

    SmsResultReceiver(HfswSmsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        plugin.smsStatus = this.getResultCode();
    }
}
