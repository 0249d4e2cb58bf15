/*
 * Stand-in for the Amigo (Gionee) offline game SDK: init keeps the app's keys, and pay plays the
 * SDK's pay screen, answering unpaid (the player cancels) unless a test sets pays. Answers come on
 * the main thread; paying before init fails.
 */
package com.gionee.game.offlinesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GamePlatform {

    /** TRUE makes the pay screen answer paid. */
    public static Boolean pays;
    /** The last order handed to pay. */
    public static OrderInfo lastOrder;

    private static GamePlatform instance;

    public final AppInfo appInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GamePlatform(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static void init(Context context, AppInfo appInfo) {
        instance = new GamePlatform(appInfo);
    }

    public static GamePlatform getInstance() {
        return instance != null ? instance : new GamePlatform(null);
    }

    public void pay(Activity activity, final OrderInfo order, final PayCallback callback) {
        lastOrder = order;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appInfo == null) {
                    callback.onFail("-1", "not initialised");
                } else if (Boolean.TRUE.equals(pays)) {
                    callback.onSuccess();
                } else {
                    callback.onFail("-2", "cancelled");
                }
            }
        });
    }
}
