/*
 * Shows an HTML notice inside a BasicDialog. The constructor builds a transparent WebView with
 * JavaScript enabled and a NoticeWebViewClient, then adds it to the inherited contentLayout. load
 * feeds an HTML string into that WebView, and show records a statistics event before displaying
 * the dialog.
 */
package com.ixlavik.android.notice;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.s1.lib.internal.ResourceManager;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.ui.BasicDialog;
import com.ixlavik.lib.utils.CommonUtils;

/**
 * 通知对话框
 */
public class NoticeDialog extends BasicDialog {
	private Context context;
	private WebView webView;

	public NoticeDialog(Context context, ResourceManager resourceManager) {
		super(context, resourceManager, true, false);
		this.context = context;
		// load relies on the webView created here, so it must stay in the constructor.
		initWebView();
	}

	private void initWebView() {
		contentLayout.setBackgroundDrawable(CommonUtils.getDialogBackground());
		webView = new WebView(context);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new NoticeWebViewClient(this));
		webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		// the page fills the content area
		contentLayout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void show() {
		// The event is reported on every call to show, before the dialog appears.
		Count.onActionReportEventSingle(Count.PAYMENT_NOTICE_SHOW);
		super.show();
	}

	public void load(String html) {
		// The base URL and history URL are both empty, and the string is read as UTF-8 HTML.
		webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
	}
}
