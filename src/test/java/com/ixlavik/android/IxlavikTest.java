/*
 * Checks how Ixlavik picks a payment plugin, creates orders and passes parameters, using the two
 * plugins registered in setUp. OrderFirstPay records the params it is paid with in a static field
 * and answers OK with order.id. OwnOrderPay differs only in its create-order point. told runs a
 * call and waits for exactly one answer, which comes either from a PluginResultHandler through
 * told::add or from this class acting as OrderCallback. PaymentEndpoints records the server's
 * orders by id.
 */
package com.ixlavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.s1.lib.config.ServerConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.PaymentEndpoints;
import standin.StandInServer;
import testing.Fresh;
import testing.Settle;

@RunWith(RobolectricTestRunner.class)
public class IxlavikTest implements Ixlavik.OrderCallback {

    /** A channel that wants the order first; it pays at once with what it is given. */
    public static class OrderFirstPay extends DynamicPaymentPlugin {
        /**
         * Static so the test can read what the last paying instance received.
         */
        static HashMap<String, Object> paid;
        static boolean paused;
        /**
         * Per instance: the test sets it on the instance that PluginManager holds under the class
         * name.
         */
        boolean filtered;

        @Override protected void onInitialize(Context context) { }
        @Override public void onSuccuess(Context c, String msg) { }
        @Override public void onFail(Context c, int paycode, String msg) { }
        @Override public long geNonce() { return 0; }
        @Override public String getSign() { return null; }
        @Override public boolean isEnabled() { return true; }
        @Override public boolean shouldFilter(HashMap<String, Object> params) { return filtered; }
        /**
         * At point 1 the order is created at the server before pay, so the params carry order.id.
         */
        @Override public int getCreateOrderPoint(PaymentMethod method) { return 1; }
        @Override public void onPause(Activity activity) { paused = true; }

        @Override
        public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
            paid = params;
            // Answers with the order id as data so the test can look up the server's order.
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, params.get("order.id")));
        }
    }

    /** A channel that makes its own order. */
    public static class OwnOrderPay extends OrderFirstPay {
        /**
         * At point 4 no server order is made; the discount test shows order.id as null and no
         * order stored.
         */
        @Override public int getCreateOrderPoint(PaymentMethod method) { return 4; }
    }

    private StandInServer server;
    private PaymentEndpoints endpoints;
    private Activity activity;
    private final List<Object> told = Collections.synchronizedList(new ArrayList<Object>());

    @Before
    public void setUp() throws Exception {
        Fresh.singletons();
        server = new StandInServer();
        endpoints = PaymentEndpoints.install(server);
        ServerConfig.BASE_URL = server.url();
        Ixlavik.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Method 59 has priority 10 and method 60 priority 1. With neither filtered, a purchase
        // without a method picks 59.
        Ixlavik.registerPaymentPlugin(activity, OrderFirstPay.class, method(59, "first_pay", 10));
        Ixlavik.registerPaymentPlugin(activity, OwnOrderPay.class, method(60, "own_pay", 1));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static PaymentMethod method(int id, String plugin, int priority) {
        PaymentMethod method = new PaymentMethod();
        method.methodId = id;
        method.pluginName = plugin;
        method.priority = priority;
        method.isEnabled = true;
        return method;
    }

    /** What the call told its handler or callback, once. */
    private Object told(Runnable call) throws InterruptedException {
        // Runs the call before waiting, so answers given synchronously are already in told.
        call.run();
        Settle.until(() -> !told.isEmpty());
        assertEquals(1, told.size());
        return told.remove(0);
    }

    private static String paid(String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // Joins "key=value" pairs from the last paid params with spaces; a missing key shows
            // as null.
            sb.append(key).append('=').append(OrderFirstPay.paid.get(key)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void aPurchaseCreatesTheOrderThenPaysByTheFirstMethod() throws Exception {
        // With no method given, the server order gets product 1, price 6.0 and paymethod 59, and
        // OrderFirstPay then pays it.
        PluginResult result = (PluginResult) told(() -> Ixlavik.purchaseProduct(activity, "gem_60", told::add));
        assertEquals(PluginResult.Status.OK, result.getStatus());
        Map<String, String> order = endpoints.orders.get(result.getData());
        assertEquals("1 6.0 59", order.get("product_id") + " " + order.get("price") + " " + order.get("paymethod"));
        assertEquals("name=60钻石 desc=60颗钻石 price=6.0 order.price=6.0 methodid=59 type=2 pay_from=casual customDiscount=null",
                paid("name", "desc", "price", "order.price", "methodid", "type", "pay_from", "customDiscount"));
        // The price reaches the plugin as a Float, and the activity is passed as context.
        assertEquals(Float.class, OrderFirstPay.paid.get("price").getClass());
        assertEquals(activity, OrderFirstPay.paid.get("context"));

        // Ixlavik forwards onPause to the plugins.
        Ixlavik.onPause(activity);
        assertTrue(OrderFirstPay.paused);
    }

    @Test
    public void theDiscountFormPaysByTheGivenMethodAndFilteredOrUnknownOnesAreNot() throws Exception {
        // The discount form names method 60 and 0.8. gem_300 goes through at price 30.0 with
        // customDiscount 0.8, and no order is stored because OwnOrderPay makes its own.
        told(() -> Ixlavik.purchaseProduct(activity, "gem_300", 60, 0.8f, told::add));
        assertEquals("customDiscount=0.8 methodid=60 price=30.0 order.id=null", paid("customDiscount", "methodid", "price", "order.id"));
        assertTrue(endpoints.orders.isEmpty());

        ((OrderFirstPay) PluginManager.getInstance(activity).getPlugin(OrderFirstPay.class.getName())).filtered = true;
        told(() -> Ixlavik.purchaseProduct(activity, "gem_60", told::add));
        assertEquals("methodid=60", paid("methodid"));
        assertEquals(PluginResult.Status.ERROR,
                ((PluginResult) told(() -> Ixlavik.purchaseProduct(activity, "gem_60", 59, 1f, told::add))).getStatus());
        assertEquals(PluginResult.Status.ERROR,
                ((PluginResult) told(() -> Ixlavik.purchaseProduct(activity, "no_such", told::add))).getStatus());
    }

    @Override
    public void onOrderCreated(Map<String, Object> payParams) {
        told.add(payParams);
    }

    @Override
    public void onFailed(String msg) {
        told.add(msg);
    }

    @Test
    public void createOrderAnswersTheServersOrderOrItsRefusal() throws Exception {
        Map<String, Object> data = Collections.<String, Object>singletonMap("serverId", "s1");
        // The pay params arrive through onOrderCreated: the server order keeps the identifier, and
        // order.price and the extra serverId are included.
        Map<?, ?> params = (Map<?, ?>) told(() -> Ixlavik.createOrder(activity, 59, "gem_60", "gem_60", data, null, 1.0f, this));
        assertEquals("gem_60", endpoints.orders.get(params.get("order.id")).get("identifier"));
        assertEquals(1.0f, params.get("order.price"));
        assertEquals("s1", params.get("serverId"));

        // Without a product and price, createOrder fails through onFailed with this message.
        assertEquals("order needs a product and a price",
                told(() -> Ixlavik.createOrder(activity, 59, null, null, null, null, 1.0f, this)));
    }
}
