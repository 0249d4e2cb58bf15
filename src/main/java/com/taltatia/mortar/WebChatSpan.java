/*
 * Launches the app named by WECHAT_PACKAGE when the link is tapped.
 */
package com.taltatia.mortar;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link that opens WeChat, where the game's self-service account answers; it does nothing when
 * WeChat is not installed.
 */
public class WebChatSpan extends ClickableSpan {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	@Override
	public void onClick(View widget) {
		Context context = widget.getContext();
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher, which is why a tap can do nothing.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
