/*
 * Builds backgrounds that change with a view's touch state.
 */
package com.ixlavik.lib.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * A background that shows pressed while touched and normal otherwise.
     */
    public static StateListDrawable newSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed}, pressed);
        // Order matters: StateListDrawable uses the first state set that matches, and the empty
        // set matches everything, so it must come after pressed.
        selector.addState(new int[] {}, normal);
        return selector;
    }
}
