/*
 * Every URL load the page starts is sent out as a view intent through the dialog's context.
 */
package com.ixlavik.android.notice;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the notice page in the dialog and opens the links it shows in the browser.
 */
class NoticeWebViewClient extends WebViewClient {
	final NoticeDialog dialog;

	NoticeWebViewClient(NoticeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets the dialog's context start the activity even when that context is not an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialog.getContext().startActivity(intent);
		// Returning true stops the web view from loading the URL itself.
		return true;
	}
}
