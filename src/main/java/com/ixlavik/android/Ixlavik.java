/*
 * Static facade over one PaymentFramework: init builds and initializes it, and every other call
 * forwards to it unchanged. The framework field is set only after initialize returns, so a call
 * made before init, or while it runs, meets a null framework. Purchases, orders, redeem calls and
 * the lifecycle hooks all share that one instance and its state, such as the plugin of the last
 * purchase.
 */
package com.ixlavik.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

/**
 * The payment SDK's entry. init() at application start creates the payment framework; the other
 * calls run through it.
 */
public final class Ixlavik {

    /**
     * Told the outcome of createOrder on the main thread: the pay parameters with the server's
     * order ("order.id", "order.price"), or the server's message.
     */
    public interface OrderCallback {
        void onOrderCreated(Map<String, Object> payParams);

        void onFailed(String msg);
    }

    private static PaymentFramework framework;

    private Ixlavik() {
    }

    /**
     * Synchronized so two inits cannot interleave, and the cache is set up before the framework
     * that later reads it. A second call replaces the framework, which drops every plugin
     * registered on the earlier one.
     */
    public static synchronized void init(Context context) {
        IxlavikCache.get().init(context);
        PaymentFramework created = new PaymentFramework();
        created.initialize(context);
        framework = created;
    }

    public static void registerPaymentPlugin(Context context, Class<?> pluginClazz, PaymentMethod method) {
        // asSubclass throws ClassCastException when the class is not a DynamicPaymentPlugin,
        // before anything is registered.
        framework.registerPaymentPlugin(context, pluginClazz.asSubclass(DynamicPaymentPlugin.class), method);
    }

    /**
     * Buys the product of the config's product list with this identifier, by the enabled payment
     * method of the highest priority.
     */
    public static void purchaseProduct(Activity activity, String identifier, PluginResultHandler handler) {
        // With a null method id and a null discount, the framework picks the top-priority method
        // and adds no customDiscount.
        framework.purchase(activity, identifier, null, null, handler);
    }

    /**
     * Buys the product by the payment method with this id; the discount reaches the plugin as
     * "customDiscount".
     */
    public static void purchaseProduct(Activity activity, String identifier, int methodId, float discount,
            PluginResultHandler handler) {
        // The int is boxed, so only the method with exactly this id can be chosen; if that method
        // is disabled or filtered, the handler gets an ERROR.
        framework.purchase(activity, identifier, methodId, discount, handler);
    }

    /**
     * Creates an order on the server for a payment that a channel makes itself.
     */
    public static void createOrder(Activity activity, int methodId, String identifier, String name,
            Map<String, Object> data, String extraInfo, float price, OrderCallback callback) {
        framework.createOrder(activity, methodId, identifier, name, data, extraInfo, price, callback);
    }

    public static void onPause(Activity activity) {
        framework.onPause(activity);
    }

    public static void onResume(Activity activity) {
        framework.onResume(activity);
    }

    /**
     * The result of a payment screen the game's activity was given.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reaches only the plugin of the most recent purchase, and only once.
        framework.onActivityResult(requestCode, resultCode, data);
    }

    public static void showRedeemView(Activity activity, PluginResultHandler handler) {
        framework.showRedeemView(activity, handler);
    }

    public static void getRedeemResult(Activity activity, PluginResultHandler handler, String code) {
        framework.getRedeemResult(activity, handler, code);
    }
}
