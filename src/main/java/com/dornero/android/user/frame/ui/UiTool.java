/*
 * Small UI helpers. showLoadingBar makes and shows a ProgressDialog with the "loading" text that
 * the user cannot cancel, and returns it so the caller can dismiss it. showToast shows a short
 * toast on the stored context.
 */
package com.dornero.android.user.frame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.dornero.android.user.frame.UserPlugin;

/**
 * The user plugin's small UI: the loading bar and toasts.
 */
public class UiTool {
	private final Context context;
	private final UserPlugin plugin;

	public UiTool(Context context, UserPlugin plugin) {
		this.context = context;
		this.plugin = plugin;
	}

	public Dialog showLoadingBar(Activity activity) {
		ProgressDialog bar = new ProgressDialog(activity);
		bar.setMessage(plugin.getString("loading"));
		bar.setCancelable(false);
		bar.show();
		return bar;
	}

	public void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
