/*
 * Reads the dialog's editText at click time, so the callback gets the text as it is then, possibly
 * empty and untrimmed.
 */
package com.ixlavik.android.redeem.view;

import android.view.View;

/**
 * Hands the typed code to the dialog's callback when the submit button is clicked.
 */
final class SubmitClickListener implements View.OnClickListener {

    final RedeemDialog owner;

    SubmitClickListener(RedeemDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(View view) {
        owner.listener.onSubmit(owner.editText.getText().toString());
    }
}
