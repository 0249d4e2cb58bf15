/*
 * Stand-in for the HFSW (Huafubao) SMS payment SDK. No SMS is sent: a request is kept in requests,
 * the send's outcome is broadcast as "SMS_SEND_ACTION" (result code RESULT_OK when sent, else
 * SmsManager.RESULT_ERROR_GENERIC_FAILURE) and then handed to the listener. Sends fail (unpaid)
 * unless a test sets paid.
 */
package com.umpay.huafubao;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HFSWPay {

    public static boolean paid;
    public static final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();

    private final Activity activity;
    private final HFSWPayListener listener;

    public HFSWPay(Activity activity, HFSWPayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setRequest(Map<String, String> request) {
        requests.add(request);
        final boolean sent = paid;
        activity.sendOrderedBroadcast(new Intent("SMS_SEND_ACTION"), null, null, null,
                sent ? Activity.RESULT_OK : SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(sent);
            }
        });
    }
}
