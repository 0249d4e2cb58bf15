/*
 * Picks a payment method for a product, builds the pay parameters and hands them to that method's
 * plugin, optionally after creating a server order first. Methods come from the config at
 * initialize and from registerPaymentPlugin. choose filters them by enablement, id, network and
 * the plugin's own checks, and pluginOf resolves each one to a PaymentInterface through the plugin
 * manager. purchase and createOrder both go through requestOrder, which adds the order to the same
 * params map before its callback runs. Failures and callbacks are handed to post, and the plugin
 * that last paid is kept so that onActivityResult can reach it.
 */
package com.ixlavik.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameAbstract;
import com.ixlavik.lib.plugin.interfaces.PaymentInterface;
import com.ixlavik.lib.statistics.Count;
import com.s1.lib.internal.HttpApi;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.BasePlugin;
import com.s1.lib.util.LogUtil;
import com.s1.lib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment framework behind Ixlavik: the payment methods of the SDK config ("payment_methods")
 * and the registered ones, the products of the config ("products", by identifier), orders on the
 * server ("payments/create") and the redeem plugin.
 */
final class PaymentFramework extends PaymentFrameAbstract {

    private static final String TAG = "Ixlavik";
    /**
     * The create-order point that makes purchase create the server order before the plugin pays.
     */
    private static final int CREATE_ORDER_BEFORE_PAY = 1;

    /**
     * Config methods come first and registered ones are appended after them, which decides ties in
     * choose.
     */
    private final List<PaymentMethod> methods = new ArrayList<PaymentMethod>();
    /** plugin name of a registered method -> its plugin class */
    private final Map<String, String> registered = new HashMap<String, String>();
    /** the plugin of the last purchase, told the result of the screen it opened */
    private PaymentInterface paying;

    @Override
    protected void onInitialize(Context context) {
        JsonElement list = SdkEnvironment.getInstance(context).getConfigSection("payment_methods");
        if (list != null && list.isJsonArray()) {
            for (JsonElement method : list.getAsJsonArray()) {
                // Each element is decoded by its own Gson into a PaymentMethod. A missing or
                // non-array section leaves the list empty, and every purchase then fails.
                methods.add(new Gson().fromJson(method, PaymentMethod.class));
            }
        }
    }

    @Override
    public synchronized void registerPaymentPlugin(Context context, Class<? extends DynamicPaymentPlugin> pluginClazz,
            PaymentMethod method) {
        // Keyed by pluginName, so a second registration with the same name replaces the class, yet
        // the method list still gains another entry.
        registered.put(method.pluginName, pluginClazz.getName());
        methods.add(method);
    }

    private synchronized PaymentInterface pluginOf(PaymentMethod method) {
        // A registered name resolves to its class name; any other name is looked up as given.
        // Anything that is not a PaymentInterface, including a missing plugin, gives null.
        String name = registered.containsKey(method.pluginName) ? registered.get(method.pluginName) : method.pluginName;
        BasePlugin plugin = PluginManager.getInstance(getApplicationContext()).getPlugin(name);
        return plugin instanceof PaymentInterface ? (PaymentInterface) plugin : null;
    }

    /**
     * The enabled, unfiltered method with this id, or of the highest priority when methodId is
     * null.
     */
    private synchronized PaymentMethod choose(Integer methodId, HashMap<String, Object> params, Context context) {
        PaymentMethod best = null;
        for (PaymentMethod method : methods) {
            // Cheap checks come first: disabled methods, other ids when one was asked for, and
            // network-bound methods while offline are all skipped before any plugin is looked up.
            if (!method.isEnabled || (methodId != null && method.methodId != methodId)
                    || (method.needNetworkFilter && !NetworkUtil.isNetworkAvailable(context))) {
                continue;
            }
            PaymentInterface plugin = pluginOf(method);
            // Only a strictly greater priority wins, so on a tie the earlier method stays.
            // Example: A at priority 5, and B at priority 10 whose plugin filters these params,
            // gives A; if neither passes, the result is null.
            if (plugin != null && plugin.isEnabled() && !plugin.shouldFilter(params)
                    && (best == null || method.priority > best.priority)) {
                best = method;
            }
        }
        return best;
    }

    private JsonObject product(String identifier) {
        JsonElement list = SdkEnvironment.getInstance(getApplicationContext()).getConfigSection("products");
        if (list != null && list.isJsonArray()) {
            for (JsonElement product : list.getAsJsonArray()) {
                JsonElement id = product.getAsJsonObject().get("identifier");
                // The first product whose identifier matches wins. An entry without an identifier
                // is skipped, and no match gives null.
                if (id != null && id.getAsString().equals(identifier)) {
                    return product.getAsJsonObject();
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    void purchase(final Activity activity, String identifier, Integer methodId, Float discount,
            final PluginResultHandler handler) {
        JsonObject product = product(identifier);
        if (product == null) {
            fail(handler, "no product " + identifier);
            return;
        }
        // the product's own settings (e.g. a channel's goods id) go to the plugin with the rest
        final HashMap<String, Object> params = new Gson().fromJson(product, HashMap.class);
        params.put("context", activity);
        // Without an id in the product, the identifier doubles as the id, which requestOrder sends
        // as product_id.
        params.put("id", product.has("id") ? product.get("id").getAsString() : identifier);
        params.put("identifier", identifier);
        params.put("name", product.get("name").getAsString());
        params.put("desc", product.has("description") ? product.get("description").getAsString() : "");
        params.put("price", product.get("price").getAsFloat());
        params.put("pay_from", Count.VALUE_CASUAL);
        if (discount != null) {
            // Only the method-id overload passes a discount; with a null discount the key is
            // absent, not zero.
            params.put("customDiscount", discount);
        }
        PaymentMethod method = choose(methodId, params, activity);
        if (method == null) {
            fail(handler, "no payment method for " + identifier);
            return;
        }
        final PaymentInterface plugin = pluginOf(method);
        // Set before paying so that a screen result arriving later reaches this plugin; a new
        // purchase replaces it.
        paying = plugin;
        params.put("methodid", String.valueOf(method.methodId));
        params.put("type", plugin.getOrderType());
        LogUtil.d(TAG, "purchase " + identifier + " by " + method.pluginName);
        int point = plugin.getCreateOrderPoint(method);
        // Point 1 always orders first; the default point orders first only when the method asks
        // for a server order. Any other point pays at once.
        if (point == CREATE_ORDER_BEFORE_PAY
                || (point == PaymentInterface.CREATE_ORDER_POINT_DEFAULT && method.needCreateOrderFromServer)) {
            requestOrder(params, method.methodId, null, new Ixlavik.OrderCallback() {
                @Override
                public void onOrderCreated(Map<String, Object> payParams) {
                    // params is the same map requestOrder filled, so the plugin sees order.id,
                    // order.price and result.payment; payParams is that map too.
                    plugin.pay(params, handler);
                }

                @Override
                public void onFailed(String msg) {
                    fail(handler, msg);
                }
            });
        } else {
            // Posted rather than called directly, so pay is started through post whether or not an
            // order was made first.
            post(new Runnable() {
                @Override
                public void run() {
                    plugin.pay(params, handler);
                }
            });
        }
    }

    void createOrder(Activity activity, int methodId, String identifier, String name, Map<String, Object> data,
            String extraInfo, float price, Ixlavik.OrderCallback callback) {
        // data is copied in first so the fixed keys below replace any of its entries with the same
        // name. With no "id" key in data, product_id goes out null.
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (data != null) {
            params.putAll(data);
        }
        params.put("context", activity);
        params.put("identifier", identifier);
        params.put("name", name);
        // No description exists here, so the name serves as desc.
        params.put("desc", name);
        params.put("price", price);
        requestOrder(params, methodId, extraInfo, callback);
    }

    /**
     * Creates the order of these pay parameters on the server; its id, price and the whole answer
     * are added to them as "order.id", "order.price" and "result.payment".
     */
    private void requestOrder(final HashMap<String, Object> params, int methodId, String extraInfo,
            final Ixlavik.OrderCallback callback) {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("product_id", params.get("id"));
        request.put("identifier", params.get("identifier"));
        request.put("name", params.get("name"));
        request.put("price", params.get("price"));
        request.put("paymethod", methodId);
        request.put("channel_id", IxlavikCache.get().getChannelId());
        request.put("app_key", IxlavikCache.get().get("consumer_key"));
        // purchase passes null, so only createOrder sends extra info.
        request.put("extra_info", extraInfo);
        RequestExecutor.makeRequestInBackground("POST", "payments/create", request, HttpApi.FLAG_WITH_TOKEN,
                HashMap.class, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        Map<?, ?> order = (Map<?, ?>) result;
                        params.put("order.id", String.valueOf(order.get("id")));
                        Object price = order.get("price");
                        // A server price replaces the product's price: "4.5" from the answer
                        // becomes 4.5f. With no price in the answer, the request's own price, for
                        // example 6.0f, is kept.
                        params.put("order.price", price == null ? params.get("price") : Float.valueOf(price.toString()));
                        params.put("result.payment", result);
                        // The callback is posted rather than run on the request's background
                        // callback.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onOrderCreated(params);
                            }
                        });
                    }

                    @Override
                    public void onFail(final ServerError error) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Only err_detail reaches the callback.
                                callback.onFailed(error.err_detail);
                            }
                        });
                    }
                });
    }

    private void fail(final PluginResultHandler handler, final String msg) {
        LogUtil.w(TAG, msg);
        post(new Runnable() {
            @Override
            public void run() {
                // Every early failure of purchase reaches the handler as ERROR with the logged
                // message, posted the same way as other results.
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, msg));
            }
        });
    }

    /**
     * A payment screen's result reaches the plugin that paid last, once.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        PaymentInterface plugin = paying;
        // Cleared before the call, so a second result finds null and is dropped.
        paying = null;
        if (plugin != null) {
            plugin.isTransactionSuccess(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause(Activity activity) {
        // Forwarded to every payment plugin the manager holds, not only the one paying.
        for (BasePlugin plugin : PluginManager.getInstance(activity).getPlugins(AbstractPaymentPlugin.class)) {
            ((AbstractPaymentPlugin) plugin).onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (BasePlugin plugin : PluginManager.getInstance(activity).getPlugins(AbstractPaymentPlugin.class)) {
            ((AbstractPaymentPlugin) plugin).onResume(activity);
        }
    }

    @Override
    public void showRedeemView(Activity activity, PluginResultHandler handler) {
        getRedeemResult(activity, handler, null);
    }

    /**
     * A null code lets the player type it into the redeem dialog.
     */
    @Override
    public void getRedeemResult(Activity activity, PluginResultHandler handler, String code) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", activity);
        if (code != null) {
            params.put("redeemcode", code);
        }
        // The current user id is stored in the cache on every call, before the redeem plugin's pay
        // runs.
        IxlavikCache.get().put("user_id", SdkEnvironment.getInstance(activity).getUserId());
        ((PaymentInterface) PluginManager.getInstance(activity).getPlugin("redeem")).pay(params, handler);
    }
}
