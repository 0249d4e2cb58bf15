/*
 * Implements every PaymentFrameworkInterface method it overrides as a no-op or a fixed neutral
 * value, so a subclass can replace just the calls it supports. None of the purchase, redeem,
 * agreement, subscription or query methods invoke their handler, so a caller waiting on a callback
 * gets none from these defaults. Methods with return values report nothing paid, nothing
 * purchased, no givens and no SMS user, while isSupportSms reports true.
 */
package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.lib.bean.PaymentMethod;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

public abstract class PaymentFrameAbstract extends Plugin implements PaymentFrameworkInterface {

    @Override
    public float getTotalPaidAmount() {
        // Reports zero paid so far, because no payment history is kept here.
        return 0;
    }

    @Override
    public boolean isProductPurchased(String ispItemId) {
        return false;
    }

    @Override
    public void showRedeemView(Activity activity, PluginResultHandler handler) {

    }

    @Override
    public void getRedeemResult(Activity activity, PluginResultHandler handler, String shopCode) {

    }

    @Override
    public String getGivensForProduct(String ispItemId) {
        // Null, not an empty string, means no gift description for the item.
        return null;
    }

    @Override
    public void getGivensListForProduct(PluginResultHandler handler) {

    }

    @Override
    public Map<String, Object> getPayConfig(int paycode) {
        // Builds a new empty map on every call, so no paycode has a config and a caller that edits
        // the result changes no shared state.
        return new HashMap<String, Object>();
    }

    @Override
    public void purchaseProduct(Activity activity, String ispItemId, float price, String orderId, String currencyCode, String currencyType, int paycode, PluginResultHandler handler) {

    }

    @Override
    public void setCharegeOnce(boolean isCharegeOnce) {

    }

    @Override
    public void onUserLogin() {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void getProductInfoByIdentifier(String productCode, PluginResultHandler handler){

    }

    @Override
    public void registerPaymentPlugin(Context context, Class<? extends DynamicPaymentPlugin> pluginClazz, PaymentMethod params) {

    }

    @Override
    public void setCustomVersion(String version) {

    }

    @Override
    public void showRedeemView(Activity activity, String encryptData, String resVersion, PluginResultHandler handler) {

    }

    @Override
    public void purchaseProduct(Activity activity, String ispItemId, float price, String orderId, String currencyCode, String currencyType, String channelCode, int paycode, PluginResultHandler handler) {

    }

    @Override
    public String getPredictPayment() {
        // Both getPredictPayment overloads return an empty, non-null string instead of JSON,
        // whatever item id is given.
        return "";
    }

    @Override
    public String getPredictPayment(String ispItemId) {
        return "";
    }

    @Override
    public void purchaseProduct(Activity activity, String ispItemId, int buyNum, float price, PluginResultHandler handler) {

    }

    @Override
    public void isAvailablePayment(Context context, int paycode, PluginResultHandler handler) {

    }

    @Override
    public void purchaseProduct(Activity activity, int paycode, String ispItemId, float price, String orderId, String currencyCode, String currencyType, PluginResultHandler handler) {

    }

    @Override
    public void getPayPreInfo(Context context, PluginResultHandler handler) {

    }

    @Override
    public void thirdPayAgreementQuery(int paycode, PluginResultHandler handler) {

    }

    @Override
    public void thirdPayAgreementSign(int paycode, String productId, String agreementId, PluginResultHandler handler) {

    }

    @Override
    public void thirdPaySignAckVerify(int paycode, String result, PluginResultHandler handler) {

    }

    @Override
    public void thirdPayAgreementunsign(int paycode, PluginResultHandler handler) {

    }

    @Override
    public boolean isSupportSms(String itemId) {
        // Defaults to true while isSmsUser defaults to false: every item counts as SMS-capable,
        // but no user counts as having bought one.
        return true;
    }

    @Override
    public void isOwnProudct(String productId, String productName, PluginResultHandler handler) {

    }

    @Override
    public void subscriptionClose(Activity activity, String ispItemId, int paycode, PluginResultHandler handler) {

    }

    @Override
    public void subscriptionProduct(Activity activity, String ispItemId, int paycode, PluginResultHandler handler) {

    }

    @Override
    public void subscriptionQuery(Activity activity, String ispItemId, int paycode, PluginResultHandler handler) {

    }

    @Override
    public boolean isSmsUser(String productID) {
        return false;
    }
}
