/*
 * Stand-in for the ACY (DSms) SMS payment SDK. No SMS is sent: init answers 0 (ready), and a
 * payment is kept in fees/cpParams and answered on the main thread as answer says: FAILED
 * (unpaid) unless a test sets PAID or CLOSED.
 */
package com.acying.dsms;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class DSms {

    public static final int PAID = 0;
    public static final int FAILED = 1;
    public static final int CLOSED = 2;

    public static int answer = FAILED;
    public static final List<Integer> fees = new ArrayList<Integer>();
    public static final List<Long> cpParams = new ArrayList<Long>();

    private DSms() {
    }

    public static void init(Activity activity, final InitCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.initRe(0);
            }
        });
    }

    public static void pay(Activity activity, int fee, String tip, boolean confirm, long cpParam,
            final SMSListener listener) {
        fees.add(fee);
        cpParams.add(cpParam);
        final int outcome = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome == PAID) {
                    listener.smsOK();
                } else if (outcome == CLOSED) {
                    listener.smsClose(outcome);
                } else {
                    listener.smsFail(outcome);
                }
            }
        });
    }

    public static void exit(Context context) {
    }
}
