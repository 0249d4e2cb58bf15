/*
 * Stand-in for the telecom (egame) billing SDK. No carrier is reached: a payment is kept in
 * requests and fails (unpaid) unless a test sets paid; exit shows a plain dialog whose two buttons
 * tell the listener exit or cancel.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class EgamePay {

    public static final int ERROR_NOT_PAID = -1;

    public static boolean paid;
    public static final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();

    private EgamePay() {
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        requests.add(params);
        if (paid) {
            listener.paySuccess(params);
        } else {
            listener.payFailed(params, ERROR_NOT_PAID);
        }
    }

    public static void exit(Activity activity, final EgameExitListener listener) {
        new AlertDialog.Builder(activity).setMessage("退出游戏？").setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.exit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancel();
                    }
                }).show();
    }
}
