/*
 * Stand-in for the Oppo game-centre SDK: init keeps the settings, onExit plays the SDK's exit
 * dialog confirmed by the player, and doSinglePay plays the Oppo pay app (package
 * com.nearme.atlas). Without that app the SDK offers carrier pay; with it the pay answers unpaid
 * (the player cancels, code 1004) unless a test sets pays. Answers come on the main thread.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class GameCenterSDK {

    public static final String PAY_APP = "com.nearme.atlas";
    public static final int CANCELLED = 1004;

    /** TRUE makes the pay app answer paid. */
    public static Boolean pays;
    /** The last payment handed to the SDK. */
    public static PayInfo lastPay;

    private static GameCenterSDK instance;

    public final GameCenterSettings settings;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GameCenterSDK(GameCenterSettings settings) {
        this.settings = settings;
    }

    public static void init(GameCenterSettings settings, Context context) {
        instance = new GameCenterSDK(settings);
    }

    /** Null until init. */
    public static GameCenterSDK getInstance() {
        return instance;
    }

    public void onExit(Activity activity, final GameExitCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.exitGame();
            }
        });
    }

    public void doSinglePay(Activity activity, final PayInfo payInfo, final SinglePayCallback callback) {
        lastPay = payInfo;
        final boolean appInstalled = isInstalled(activity, PAY_APP);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!appInstalled) {
                    callback.onCallCarrierPay(payInfo);
                } else if (Boolean.TRUE.equals(pays)) {
                    callback.onSuccess("paid " + payInfo.order);
                } else {
                    callback.onFailure("cancelled", CANCELLED);
                }
            }
        });
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
