/*
 * Stand-in for the Wandoujia games SDK: login signs in a plain player, and pay plays the SDK's pay
 * screen for a signed-in player, answering unpaid (the player cancels) unless a test sets pays.
 * Answers come on the main thread.
 */
package com.wandoujia.mariosdk.plugin.api.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

public class WandouGamesApi {

    /** TRUE makes the pay screen answer paid. */
    public static Boolean pays;

    public final long appKey;
    public final String secretKey;
    /** The order id and price (fen) of the last pay. */
    public String lastOrderId;
    public long lastPrice;

    private UnverifiedPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WandouGamesApi(long appKey, String secretKey) {
        this.appKey = appKey;
        this.secretKey = secretKey;
    }

    /** Loads the SDK's plugin; this stand-in holds it already. */
    public static void initPlugin(Context context, long appKey, String secretKey) {
    }

    /** This stand-in writes no log. */
    public void setLogEnabled(boolean enabled) {
    }

    public boolean isLoginned() {
        return player != null;
    }

    public void login(final OnLoginFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                player = new UnverifiedPlayer("wdj_player_1", "player");
                listener.onLoginFinished(LoginFinishType.LOGIN, player);
            }
        });
    }

    public void pay(Activity activity, String subject, long price, String orderId, final OnPayFinishedListener listener) {
        lastOrderId = orderId;
        lastPrice = price;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isLoginned()) {
                    listener.onPayFail(new PayResult("FAIL", false, "not logged in"));
                } else if (Boolean.TRUE.equals(pays)) {
                    listener.onPaySuccess(new PayResult("SUCCESS", true, "paid"));
                } else {
                    listener.onPayFail(new PayResult("CANCEL", false, "cancelled"));
                }
            }
        });
    }

    public static class Builder {
        private final long appKey;
        private final String secretKey;

        public Builder(Context context, long appKey, String secretKey) {
            this.appKey = appKey;
            this.secretKey = secretKey;
        }

        public WandouGamesApi create() {
            return new WandouGamesApi(appKey, secretKey);
        }
    }
}
