package com.ixlavik.android.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.dornero.android.Skynet;
import com.ixlavik.android.Ixlavik;
import com.s1.lib.config.ServerConfig;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.PaymentEndpoints;
import standin.StandInServer;
import testing.Fresh;
import testing.Settle;

/** WeChat pay, and WeChat pay through UPMP (the IPayNow SDK). */
@RunWith(RobolectricTestRunner.class)
public class WechatPayTest {

    /** The game's receiver of WeChat answers that come after it stopped waiting. */
    public static class GameReceiver extends WechatAbstractReceiver {
        /**
         * Static because the receiver instance is built by the test but read here; the test clears
         * it before use.
         */
        static final List<Integer> finished = new ArrayList<Integer>();

        @Override
        protected WechatPayCallback getCallback() {
            // Every late answer's code is recorded, so a successful one adds 0.
            return finished::add;
        }
    }

    private StandInServer server;
    private PaymentEndpoints endpoints;
    private Application app;
    private Activity activity;
    /**
     * Synchronized because payment callbacks arrive from background threads.
     */
    private final List<PluginResult> told = Collections.synchronizedList(new ArrayList<PluginResult>());

    @Before
    public void setUp() throws Exception {
        Fresh.singletons();
        StandInWXAPI.sent.clear();
        StandInWXAPI.answer = null;
        server = new StandInServer();
        endpoints = PaymentEndpoints.install(server);
        ServerConfig.BASE_URL = server.url();
        app = RuntimeEnvironment.getApplication();
        Ixlavik.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Registers the WeChat package with the package manager so the plugin finds the client
     * installed.
     */
    private void installWechat() {
        PackageInfo info = new PackageInfo();
        info.packageName = StandInWXAPI.WECHAT_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * WeChat's answer shows up as an activity started on the application.
     */
    private boolean wechatAnswered() {
        return shadowOf(app).peekNextStartedActivity() != null;
    }

    /**
     * Waits for whichever comes first: a direct result or WeChat's answer screen. In the second
     * case the answer is delivered by creating WechatAbstract with the started intent, and then
     * the result is awaited.
     */
    private PluginResult buy(String product) throws InterruptedException {
        Ixlavik.purchaseProduct(activity, product, 79, 1f, told::add);
        Settle.until(() -> !told.isEmpty() || wechatAnswered());
        if (told.isEmpty()) {
            // WeChat answers by starting the app's pay result activity
            Robolectric.buildActivity(WechatAbstract.class, shadowOf(app).getNextStartedActivity()).create();
            Settle.until(() -> !told.isEmpty());
        }
        return told.remove(0);
    }

    @Test
    public void wechatPaysThePreOrderTheServerMadeForTheProduct() throws Exception {
        installWechat();
        StandInWXAPI.answer = 0;
        assertEquals(PluginResult.Status.OK, buy("gem_60").getStatus());

        PayReq req = (PayReq) StandInWXAPI.sent.get(0);
        // The order is stored under the prepay id without its first two characters.
        Map<String, String> order = endpoints.orders.get(req.prepayId.substring(2));
        // gem_60 maps to product 1 at price 6.0, paid by method 79 under the test WeChat app id
        // with no discount.
        assertEquals("1 6.0 79 wx_test_app_id 1.0",
                order.get("product_id") + " " + order.get("price") + " " + order.get("paymethod") + " "
                        + order.get("appid") + " " + order.get("discount"));
        assertEquals("wx_test_app_id " + PaymentEndpoints.WECHAT_PARTNER, req.appId + " " + req.partnerId);
    }

    @Test
    public void withoutWechatOrUnpaidThePurchaseFails() throws Exception {
        PluginResult result = buy("gem_60");
        assertEquals(PluginResult.Status.ERROR + " 请安装微信客户端", result.getStatus() + " " + result.getMessage());
        // the failed purchase is over: back in the game, nothing more is told
        Ixlavik.onResume(activity);
        assertTrue(told.isEmpty());

        installWechat();
        // With answer still null from setUp, the purchase ends as cancelled.
        result = buy("gem_300");
        assertEquals(PluginResult.Status.CANCEL + " 购买取消", result.getStatus() + " " + result.getMessage());
        // -1 makes WeChat report a failure, which ends as ERROR.
        StandInWXAPI.answer = -1;
        assertEquals(PluginResult.Status.ERROR, buy("gem_300").getStatus());
    }

    @Test
    public void resumedWhilePayingItCancelsAndTheGameHearsWechatsLateAnswer() throws Exception {
        installWechat();
        StandInWXAPI.answer = 0;
        GameReceiver.finished.clear();
        // Receives the late answer broadcast under this action once the plugin has stopped
        // waiting.
        app.registerReceiver(new GameReceiver(), new IntentFilter("com.ixlavik.wechat.callback"), Context.RECEIVER_EXPORTED);
        Ixlavik.purchaseProduct(activity, "gem_60", 79, 1f, told::add);
        Settle.until(this::wechatAnswered);

        // Resuming the game while WeChat is open cancels the purchase at once. The answer that
        // follows goes to the receiver instead of the callback.
        Ixlavik.onResume(activity);
        assertEquals(PluginResult.Status.CANCEL, told.remove(0).getStatus());
        Robolectric.buildActivity(WechatAbstract.class, shadowOf(app).getNextStartedActivity()).create();
        Settle.until(() -> !GameReceiver.finished.isEmpty());
        assertEquals(Collections.singletonList(0), GameReceiver.finished);
    }

    @Test
    public void withoutNetworkOrConfigItIsFilteredAndWithoutConfigItRefusesToPay() throws Exception {
        WechatPayPlugin plugin = (WechatPayPlugin) PluginManager.getInstance(app).getPlugin("pay_wechat");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // With a network and the weixin config present, the plugin stays available.
        assertFalse(plugin.shouldFilter(params));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(plugin.shouldFilter(params));
        // The original network is restored so only the config removal below decides the next
        // filter check.
        shadowOf(cm).setActiveNetworkInfo(network);

        JsonObject configs = SdkEnvironment.getInstance(app).getConfigSection("payment_configs").getAsJsonObject();
        // The weixin entry is removed, so the plugin is filtered and pay fails with a config error
        // instead of contacting WeChat.
        configs.remove("weixin");
        assertTrue(plugin.shouldFilter(params));
        plugin.pay(params, told::add);
        assertEquals("微信配置错误", told.get(0).getMessage());
        // WeChat's answer screen closes at once without the config
        assertTrue(Robolectric.buildActivity(WechatAbstract.class).create().get().isFinishing());
    }

    /**
     * Buys by UPMP; the SDK's pay screen answers respCode and its result is handed to the plugin as
     * the activity's result.
     */
    private void buyByUpmp(String respCode) throws InterruptedException {
        // The UPMP order is for gem_60 at 6.0, so the SDK gets amount=600, in hundredths, and an
        // order number.
        IpaynowPlugin.answer = respCode;
        Ixlavik.purchaseProduct(activity, "gem_60", 80, 1f, told::add);
        Settle.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IpaynowPlugin.REQUEST_CODE, started.requestCode);
        assertTrue(started.intent.getStringExtra("params").matches("order=\\d+&amount=600"));
        Activity sdk = Robolectric.buildActivity(IpaynowPlugin.PayActivity.class, started.intent).create().get();
        Intent data = shadowOf(sdk).getResultIntent();
        // as the game's activity hands on the results it is given
        Skynet.onActivityResult(activity, started.requestCode, shadowOf(sdk).getResultCode(), data);
        Settle.until(() -> !told.isEmpty());
    }

    @Test
    public void upmpEndsThePurchaseWithTheSdksAnswer() throws Exception {
        // Without WeChat installed, UPMP refuses before starting the SDK screen.
        Ixlavik.purchaseProduct(activity, "gem_60", 80, 1f, told::add);
        Settle.until(() -> !told.isEmpty());
        assertEquals("ERROR:未安装微信客户端", told.remove(0).toString());

        installWechat();
        // respCode 00 is OK, 02 is a user cancel, and 01 is a failure whose message carries the
        // SDK's error code and reason.
        buyByUpmp("00");
        assertTrue(IpaynowPlugin.showConfirmDialog);
        assertEquals("OK", told.remove(0).toString());
        buyByUpmp("02");
        assertEquals("CANCEL:用户取消了支付", told.remove(0).toString());
        buyByUpmp("01");
        assertEquals("ERROR:交易状态：失败\n错误码：PE01\n错误原因：failed", told.remove(0).toString());
    }
}
