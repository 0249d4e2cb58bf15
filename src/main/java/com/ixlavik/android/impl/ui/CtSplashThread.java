/*
 * A background thread that loads an image from the assets, shows it through the UI thread, waits
 * SHOW_MS, and then always hands control to the activity's nextTask.
 */
package com.ixlavik.android.impl.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.s1.lib.util.LogUtil;

import java.io.InputStream;

/**
 * Shows the carrier's splash image (assets/ixlavik/splash) for a while, then runs the splash
 * activity's next task on the UI thread.
 */
class CtSplashThread extends Thread {

    /**
     * Two seconds of display, counted from when the image is handed to the UI thread.
     */
    static final long SHOW_MS = 2000;

    final IxlavikSplashActivity activity;
    final ImageView view;
    private final String image;

    CtSplashThread(IxlavikSplashActivity activity, ImageView view) {
        this(activity, view, "ct_splash.png");
    }

    CtSplashThread(IxlavikSplashActivity activity, ImageView view, String image) {
        this.activity = activity;
        this.view = view;
        this.image = image;
    }

    @Override
    public void run() {
        try {
            InputStream in = activity.getAssets().open("ixlavik/splash/" + image);
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setImageBitmap(bitmap);
                }
            });
            // The sleep runs on this thread, not on the UI thread, so the screen stays responsive
            // while the image shows.
            Thread.sleep(SHOW_MS);
        } catch (Exception e) {
            // A missing asset, a decode problem or an interrupt only costs the splash image; the
            // next task still runs below.
            LogUtil.e("Splash", "splash " + image + " not shown", e);
        }
        activity.runOnUiThread(activity.nextTask);
    }
}
