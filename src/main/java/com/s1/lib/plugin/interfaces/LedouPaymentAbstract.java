/*
 * No-op defaults for LedouPaymentInterface. The boolean queries return false, except isSmsUser,
 * which returns true. getSoundStatus returns -1, and getGivensForProduct returns null. Void
 * methods ignore their arguments and never invoke the callback or listener. A subclass overrides
 * only the payment steps it supports. The single-argument isSmsUser(String) from the interface is
 * not defined in this class.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.dornero.pub.pay.PayResultListener;

import java.util.Map;

public abstract class LedouPaymentAbstract extends Plugin implements LedouPaymentInterface {

    /**
     * The parameter names differ from the interface's, which uses channelId, channelSymbol and
     * configIds; the override binds by position, so the same three strings arrive in this order.
     */
    @Override
    public void initialize(Activity activity, String gameCode, String sdkVersion, String apkVersion, PluginCallback userCallback) {
    }

    @Override
    public void purchaseProduct(Activity activity, String productId, PluginCallback userCallback) {
    }

    @Override
    public String getGivensForProduct(String gameData) {
        // Null rather than an empty string, so a caller must check before use.
        return null;
    }

    @Override
    public void getGivensListForProduct(PluginCallback userCallback) {
    }

    @Override
    public void setAccountInfo(Activity activity, String phoneId, String udId, String token, String className) {

    }

    @Override
    public boolean isProductPurchased(String productId) {
        return false;
    }

    @Override
    public void setCurrentActivity(Activity activity) {
    }

    @Override
    public void showRedeemView(Activity activity, PluginCallback userCallback) {
    }

    @Override
    public void getRedeemResult(Activity activity, String doorCode, PluginCallback userCallback) {
    }

    @Override
    public boolean isSoundEnabled() {
        return false;
    }

    /**
     * The default status is -1 rather than 0.
     */
    @Override
    public int getSoundStatus() {
        return -1;
    }

    @Override
    public boolean isOperaterVersion() {
        return false;
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    protected void onInitialize(Context context) {

    }

    @Override
    public void showExit(Activity activity, PluginCallback userCallback) {
    }

    @Override
    public void getPredictPayment(String gameData, PluginCallback userCallback) {

    }

    @Override
    public void getPredictPayment(PluginCallback userCallback) {

    }

    @Override
    public void purchaseProduct(Activity activity, String clientId, int amount, float fee, PluginCallback userCallback) {
    }

    @Override
    public void isAvailablePayment(final Activity activity, int amount, PluginCallback userCallback) {

    }

    @Override
    public void getPayInfo(Activity activity, PluginCallback userCallback) {
    }

    @Override
    public void thirdpayAgreementQuery(int fee, PluginCallback userCallback) {
    }

    @Override
    public void thirdpayAgreementSign(int fee, String cpOrderId, String iosVerifyCode, PluginCallback userCallback) {
    }

    @Override
    public void thirdpaySignAckVerify(int fee, String paramVerifyCode, PluginCallback userCallback) {
    }

    @Override
    public void thirdpayAgreementunsign(int fee, PluginCallback userCallback){
    	
    }
    @Override
	public void isSupportSms(String fee, PluginCallback userCallback) {
	}

	public boolean isSmsUser(String feeId, PluginCallback userCallback){
		return true;

	}
	@Override
	public void isOwnProudct(String  gameData, String fee, PluginCallback userCallback) {
		
	}

    @Override
    public void createOrder(Activity activity, int amount, String cpOrderId, String gameData, Map<String, Object> paramInfo,
                            String customTips, float fee, PluginCallback userCallback) {

    }

	/**
	 * This variant reports through the imported PayResultListener instead of a PluginCallback; the
	 * default never calls it.
	 */
	@Override
	public void purchaseProduct(Activity activity, String itemId, PayResultListener payResultListener) {
		
	}
}
