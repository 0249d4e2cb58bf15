/*
 * Gives a payment channel plugin default behaviour, so a subclass overrides only what it needs;
 * pay, from PaymentInterface, is not implemented here and is left to subclasses. By default a
 * channel reports itself disabled, not filtered, not already paid and never successful on an
 * activity result, yet reports itself initialized. Order creation uses ORDER_TYPE_DEFAULT (2) and
 * CREATE_ORDER_POINT_DEFAULT (5), and the activity lifecycle hooks do nothing.
 */
package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlavik.lib.bean.PaymentMethod;
import com.s1.lib.plugin.Plugin;

import java.util.HashMap;

public abstract class AbstractPaymentPlugin extends Plugin implements PaymentInterface {

    public static final String NOT_SUPPORTED = "not_supported";
    public static final String ALREADY_PAID = "already_paid";

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public boolean isTransactionSuccess(int code, int resultCode, Intent data) {
        return false;
    }

    public void onDestroy(Activity activity) {
    }

    @Override
    public boolean isEnabled() {
        // Disabled by default: a channel reports itself usable only if a subclass overrides this
        // to return true.
        return false;
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public boolean isInitialized() {
        // Unlike isEnabled this defaults to true, so a channel needs no extra setup to count as
        // initialized.
        return true;
    }

    public String getPayChannelId() {
        // Null here means no channel id has been assigned.
        return null;
    }

    /**
     * 判断当前支付通道是否被过滤
     * @param configs 通道相关的配置信息
     * @return true 表示支付通道已被过滤
     */
    @Override
    public boolean shouldFilter(HashMap<String, Object> configs) {
        return false;
    }

    @Override
    public void orderCreateBeforePaid(HashMap<String, Object> configs) {
    }

    @Override
    public int getOrderType() {
        return ORDER_TYPE_DEFAULT;
    }

    @Override
    public int getCreateOrderPoint(PaymentMethod paymentMethod) {
        return CREATE_ORDER_POINT_DEFAULT;
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public boolean hasAlreadyPaid() {
        return false;
    }

}
