package com.ixlavik.lib.plugin.interfaces;

import android.content.Intent;

import com.ixlavik.lib.bean.PaymentMethod;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * 支付通道类型
 */
public interface PaymentInterface extends BasePluginInterface {

    /**
     * Plain int codes. PAYMENT_CODE_2 and ORDER_TYPE_DEFAULT are both 2, so values of different
     * kinds must not be compared with each other.
     */
    int PAYMENT_CODE_8 = 8;
    int PAYMENT_CODE_2 = 2;
    int PAYMENT_CODE_1 = 1;
    /**
     * Returned by AbstractPaymentPlugin.getOrderType unless a channel overrides it.
     */
    int ORDER_TYPE_DEFAULT = 2;
    int PAYMENT_CODE_3 = 3;
    int PAYMENT_CODE_4 = 4;

    /**
     * Returned by AbstractPaymentPlugin.getCreateOrderPoint unless a channel overrides it.
     */
    int CREATE_ORDER_POINT_DEFAULT = 5;

    /**
     * 判断当前支付通道是否可用
     *
     * @return
     */
    boolean isEnabled();


    /**
     * 判断该支付方式是否被过滤
     *
     * @param methodBean config
     * @return true 表示该支付方式已经被过滤
     */
    boolean shouldFilter(HashMap<String, Object> methodBean);

    /**
     * 创建订单之前调用
     *
     * @param params 传入的参数
     */
    void orderCreateBeforePaid(HashMap<String, Object> params);

    /**
     * 指定创建的订单类型
     *
     * @return 订单类型
     */
    int getOrderType();

    /**
     * 指定创建订单的时机点
     *
     * @param item params
     * @return 创建订单的时机点
     */
    int getCreateOrderPoint(PaymentMethod item);

    /**
     * 发起支付
     *
     * @param params  支付参数
     * @param handler 支付回调
     */
    void pay(HashMap<String, Object> params, PluginResultHandler handler);

    /**
     * 根据返回结果判断交易是否成功
     */
    boolean isTransactionSuccess(int code, int resultCode, Intent data);

    /**
     * @return 支付通道是否已经购买成功订单
     */
    boolean hasAlreadyPaid();

}
