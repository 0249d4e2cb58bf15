package com.ixlavik.lib.plugin.interfaces;

import android.content.Context;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * Base for third-party payment. The agreement methods take no paycodeMethod argument, unlike the
 * framework versions. Every method, including pay, is a no-op that never calls its handler.
 */
public class ThirdPayPaymentAbstract extends AbstractPaymentPlugin {
    @Override
    protected void onInitialize(Context context) {
    }
    @Override
    public void pay(HashMap<String, Object> configs, PluginResultHandler handler) {
    }

    /**
     * 查询哪些是签约哪些是未签约
     * @param  pluginHandler  支付回调
     */
    public void thirdPayAgreementQuery(PluginResultHandler pluginHandler){

    }

    /**
     * 签约操作
     * @param  signPhoneProvider  选取哪个运营商进行签约
     * @param signName 签约的名字
     * @param pluginHandler
     */
    public void thirdPayAgreementSign(final String signPhoneProvider,final String signName,final PluginResultHandler pluginHandler){

    }

    /**
     * 签约验证码验证
     * @param  msgCode 用户输入的验证码
     * @param pluginHandler
     */
    public void thirdPaySignAckVerify(final String msgCode,final PluginResultHandler pluginHandler){

    }

    /**
     * 解绑操作
     * @param pluginHandler 支付回调
     */
    public void thirdPayAgreementunsign(final PluginResultHandler pluginHandler){

    }
}
