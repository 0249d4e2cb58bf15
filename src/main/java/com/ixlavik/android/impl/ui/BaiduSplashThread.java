/*
 * Same timing and fallback as CtSplashThread, only reading a different image file from the splash
 * assets folder.
 */
package com.ixlavik.android.impl.ui;

import android.widget.ImageView;

/**
 * The splash of the Baidu build, shown like the telecom one.
 */
final class BaiduSplashThread extends CtSplashThread {
    BaiduSplashThread(IxlavikSplashActivity activity, ImageView view) {
        super(activity, view, "baidu_splash.png");
    }
}
