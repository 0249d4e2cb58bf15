/*
 * Payment plugin that routes a purchase to the GamePlatform SDK. getPayMethod describes the method
 * to the payment framework. pay builds an OrderInfo from the order parameters and hands it, with
 * the calling Activity, to the SDK. AmigoPayCallback then turns the SDK's answer into an OK or
 * ERROR PluginResult for the caller's handler. The lifecycle hooks are empty, and the nonce and
 * signature getters return 0 and null.
 */
package com.dornero.android.amigo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.gionee.game.offlinesdk.GamePlatform;
import com.gionee.game.offlinesdk.OrderInfo;
import com.ixlavik.lib.bean.PaymentMethod;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.s1.lib.internal.Keepable;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AmigoPay extends DynamicPaymentPlugin implements Keepable {

    static final String LOG_TAG = AmigoPay.class.getSimpleName();

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    /**
     * Returns a new PaymentMethod on every call, tied to this plugin by the pluginName amigo_pay.
     */
    public static PaymentMethod getPayMethod(Activity activity) {
        PaymentMethod method = new PaymentMethod();
        method.description = "Amigo Pay";
        method.addIfNoMethods = false;
        method.isEnabled = true;
        method.flag = 536870912L;
        method.methodId = 187;
        method.needCreateOrderFromServer = true;
        method.needNetworkFilter = true;
        method.pluginName = "amigo_pay";
        method.methodLabelStringId = "amigo_pay";
        method.priority = 10;
        return method;
    }

    @Override
    public int getCreateOrderPoint(PaymentMethod method) {
        return 1;
    }

    @Override
    public long geNonce() {
        return 0L;
    }

    @Override
    public String getSign() {
        return null;
    }

    /**
     * params must hold the calling Activity under the key context. The handler is not called here;
     * it is called later from AmigoPayCallback.
     */
    @Override
    public void pay(HashMap<String, Object> params, final PluginResultHandler callbackContext) {
        OrderInfo orderInfo = createOrderInfo(params);
        Activity activity = (Activity) params.get("context");
        GamePlatform.getInstance().pay(activity, orderInfo, new AmigoPayCallback(this, callbackContext));
    }

    private OrderInfo createOrderInfo(HashMap<String, Object> params) {
        String productName = (String) params.get("name");
        // price is stringified, so a missing price becomes the text null unless order.price
        // overrides it.
        String productPrice = String.valueOf(params.get("price"));
        String productDesc = (String) params.get("desc");

        if (params.containsKey("order.price")) {
            // order.price must be a Float when present; for example, 6.0f becomes the total fee
            // "6.0".
            productPrice = String.valueOf((Float) params.get("order.price"));
        }

        if (!TextUtils.isEmpty(productDesc)) {
            // Removes every whitespace character, so "Gold pack\n" becomes "Goldpack".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(productDesc);
            productDesc = m.replaceAll("");
        }
        String orderId = (String) params.get("order.id");
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderNum(orderId);
        orderInfo.setProductName(productName);
        orderInfo.setTotalFee(productPrice);
        // The user ID is the PID extend value of the plugin registered as user, cast to String.
        UserInterface user = (UserInterface) PluginManager.getInstance(null).getPlugin("user");
        orderInfo.setUserId((String) user.getExtendValue("PID"));
        return orderInfo;
    }

    /**
     * Wraps the message in an ERROR result and skips a null handler; onPaySuccess does the same
     * with OK.
     */
    private void onPayFail(PluginResultHandler callbackContext, Object message) {
        if (callbackContext != null) {
            callbackContext.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, message));
        }
    }

    private void onPaySuccess(PluginResultHandler callbackContext, Object message) {
        if (callbackContext != null) {
            callbackContext.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, message));
        }
    }

    @Override
    public boolean isEnabled() {
        // Same presence check as Amigo.isEnable: it uses Amigo's class loader and does not
        // initialize the class.
        try {
            Class.forName("com.gionee.game.offlinesdk.GamePlatform", false, Amigo.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public void onFail(Context context, int errorCode, String message) {

    }

    @Override
    public void onSuccuess(Context context, String message) {

    }

}
