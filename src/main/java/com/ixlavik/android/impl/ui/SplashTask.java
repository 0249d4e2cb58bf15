/*
 * The Runnable the splash runs after its delay; it only calls startGameAndFinish on the activity.
 */
package com.ixlavik.android.impl.ui;

/**
 * What the splash does once its image has been shown: start the game.
 */
final class SplashTask implements Runnable {
    final IxlavikSplashActivity activity;

    SplashTask(IxlavikSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startGameAndFinish();
    }
}
