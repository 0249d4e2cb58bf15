/*
 * Opens the dialer with its number when the link text is tapped.
 */
package com.taltatia.mortar;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link that opens the dialer with its number.
 */
public class PhoneSpan extends ClickableSpan {

	private final String mNumber;

	public PhoneSpan(String number) {
		mNumber = number;
	}

	@Override
	public void onClick(View widget) {
		// ACTION_DIAL only fills in the number, so no call permission is needed. NEW_TASK allows
		// the view's context to be something other than an activity.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mNumber));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		widget.getContext().startActivity(intent);
	}
}
