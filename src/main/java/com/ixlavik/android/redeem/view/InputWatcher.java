/*
 * Watches text edits in the redeem dialog's input field and keeps the owning dialog in owner; none
 * of the three callbacks acts on the edit.
 */
package com.ixlavik.android.redeem.view;

import android.text.Editable;
import android.text.TextWatcher;

final class InputWatcher
        implements TextWatcher {


    final RedeemDialog owner;

    InputWatcher(RedeemDialog dialog)

    {
        owner = dialog;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {

    }
}
