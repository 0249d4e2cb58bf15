/*
 * Shared drawing helpers for the payment screens.
 */
package com.ixlavik.lib.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * The light rounded panel the payment dialogs show their content on.
     */
    public static Drawable getDialogBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(245, 245, 245));
        // Each call returns a new drawable, so one view changing it leaves the others alone; the
        // radius is in raw pixels, not dip.
        background.setCornerRadius(12);
        return background;
    }
}
