/*
 * A Runnable that is also the dialog's listener, turning the player's choice into one PluginResult
 * for the handler. run either delegates to the telecom plugin's showExit or builds an AlertDialog
 * with this object on both buttons and on cancel.
 */
package com.ixlavik.android.standard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixlavik.lib.internal.IxlavikCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Shows the exit confirmation on the main thread: OK when the player confirms, CANCEL when the
 * player stays (the cancel button or the back key).
 */
final class ShowExitTask implements Runnable, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    final StandardPlugin plugin;
    final Activity activity;
    final PluginResultHandler resultHandler;

    ShowExitTask(StandardPlugin plugin, Activity activity, PluginResultHandler resultHandler) {
        this.plugin = plugin;
        this.activity = activity;
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        // the telecom build exits through the telecom SDK's own dialog
        Plugin telecom = "ct".equalsIgnoreCase(IxlavikCache.get().getConfig("pay"))
                ? PluginManager.getInstance(activity).getPlugin("pay_ct") : null;
        // A pay config other than ct, or a missing pay_ct plugin, leaves telecom null and falls
        // through to the standard dialog.
        if (telecom != null) {
            // Invoked by name with the parameter types Activity and PluginResultHandler, matching
            // TelecomPlugin.showExit. Returning here keeps a second dialog from showing, and the
            // answer then comes from that plugin.
            telecom.invoke("showExit", new Class<?>[] {Activity.class, PluginResultHandler.class},
                    new Object[] {activity, resultHandler});
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(plugin.getString("exit_title"))
                .setMessage(plugin.getString("exit_message"))
                .setPositiveButton(plugin.getString("exit_confirm"), this)
                .setNegativeButton(plugin.getString("exit_cancel"), this)
                .setOnCancelListener(this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button counts as OK; the negative button, or any other, gives CANCEL.
        resultHandler.onHandlePluginResult(new PluginResult(
                which == DialogInterface.BUTTON_POSITIVE ? PluginResult.Status.OK : PluginResult.Status.CANCEL));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Fires when the dialog is cancelled, for example by the back key, so the handler still
        // gets exactly one answer.
        resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
    }
}
