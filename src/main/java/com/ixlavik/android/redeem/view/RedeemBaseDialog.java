/*
 * Passes the menu and dialog flags on to BasicDialog, then sizes its window to the given width and
 * height as soon as it is constructed.
 */
package com.ixlavik.android.redeem.view;

import android.app.Activity;

import com.ixlavik.lib.ui.BasicDialog;
import com.s1.lib.internal.ResourceManager;

/**
 * The payment SDK's dialog (title, content and bottom layouts, close button) at a fixed size in
 * pixels.
 */
public class RedeemBaseDialog extends BasicDialog {

    public RedeemBaseDialog(Activity context, ResourceManager rm, boolean isMenu, boolean isDialog, int width, int height) {
        super(context, rm, isMenu, isDialog);
        getWindow().setLayout(width, height);
    }
}
