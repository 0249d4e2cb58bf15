/*
 * A channel's exit dialog reports the player's choice through one of these two calls.
 */
package com.s1.lib.plugin;

import com.s1.lib.internal.BaseListener;

/**
 * Told by a channel plugin that takes over the exit dialog.
 */
public interface ExitListener extends BaseListener {
    void onExitConfirmed();

    void onExitCanceled();
}
