/*
 * Runs the oppo, amigo and wandoujia channel plugins through Skynet against a StandInServer that
 * serves the payment and account endpoints. Each test lists one channel's plugin in the SDK
 * environment's plugins section and starts the application and an activity. It then drives exit,
 * login or payment and checks what reached the listeners. The test class is itself every listener:
 * each callback appends a line to told, and told() waits for a line, returns the list as text and
 * empties it. The channel SDK classes keep their last settings and pay calls in statics, which the
 * assertions read.
 */
package com.dornero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calbedex.track.CalbeDexAPI;
import com.dornero.android.amigo.Amigo;
import com.dornero.android.oppo.Oppo;
import com.dornero.android.wandoujia.WanDouJia;
import com.dornero.pub.pay.PayResult;
import com.dornero.pub.pay.PayResultListener;
import com.gionee.game.offlinesdk.GamePlatform;
import com.nearme.game.sdk.GameCenterSDK;
import com.s1.lib.config.ServerConfig;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.ChannelPluginInterface;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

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

import standin.AccountEndpoints;
import standin.PaymentEndpoints;
import standin.StandInServer;
import testing.Fresh;
import testing.Settle;

@RunWith(RobolectricTestRunner.class)
public class ChannelPluginsTest implements Skynet.PurchaseCallback, PayResultListener, Skynet.SkynetInterface {

    private StandInServer server;
    private PaymentEndpoints payments;
    private AccountEndpoints accounts;
    private Application app;
    private Activity activity;
    /**
     * Synchronized so that appends from the callbacks and the reads and clears in told() do not
     * race.
     */
    private final List<String> told = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // After the singletons are reset, the base URL and the tracking URL both point at the
        // StandInServer, so every request the SDK makes lands there and can be counted.
        Fresh.singletons();
        server = new StandInServer();
        payments = PaymentEndpoints.install(server);
        accounts = AccountEndpoints.install(server);
        ServerConfig.BASE_URL = server.url();
        CalbeDexAPI.serverUrl = server.url() + "track";
        ResponseCache.getInstance().put("account/basic_info", null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The build lists this channel's plugin; the application and the game's activity start. */
    private void start(String channel, Class<?> plugin) {
        // The entry is added before onApplicationCreate runs, so the application start already
        // sees this channel's plugin listed. The activity is created and reported to Skynet only
        // afterwards.
        SdkEnvironment.getInstance(app).getConfigSection("plugins").getAsJsonObject()
                .addProperty(channel, plugin.getName());
        Skynet.onApplicationCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Skynet.onActivityCreate(activity);
    }

    @Override public void onPurchaseSucceeded(String productName) { told.add("paid " + productName); }
    @Override public void onPurchaseFailed(String productName, String message) { told.add("failed " + message); }
    @Override public void onPayNotify(PayResult r) { told.add(r.code + " " + r.productName + " " + r.msg); }
    @Override public void onUserLoggedIn(SkynetUser user) { told.add("user " + user.userID); }
    @Override public void onSdkInitializeCompleted() { }

    private String told() throws InterruptedException {
        // This waits only until the first line arrives and then clears the list. A result that
        // comes in two callbacks could therefore be split across two calls.
        Settle.until(() -> !told.isEmpty());
        String all = told.toString();
        told.clear();
        return all;
    }

    /**
     * This registers a package named GameCenterSDK.PAY_APP with the shadow package manager, so the
     * channel finds the pay app installed.
     */
    private void installOppoPayApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = GameCenterSDK.PAY_APP;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void oppoTakesTheExitAndEndsTheGame() {
        start("oppo", Oppo.class);
        assertEquals("YOUR_OPPO_APP_KEY", GameCenterSDK.getInstance().settings.appKey);
        Skynet.showExit(activity, new Skynet.ExitCallback() {
            @Override public void onExitConfirmed() { }
            @Override public void onExitCanceled() { }
        });
        // The exit runs as work posted to the main looper. The looper is therefore idled before
        // checking that the channel finished the activity, even though the callback itself does
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oppoChannelPayNeedsTheNetworkThenPaysTheServersOrder() throws Exception {
        start("oppo", Oppo.class);
        ChannelPluginInterface oppo = (ChannelPluginInterface) PluginManager.getInstance(app).getPlugin("oppo");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the pay fails at once with code 3 and "network error". The list
        // is read without waiting, so the failure is told synchronously, and no order is made on
        // the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        oppo.channelPay(activity, "gem_60", new HashMap<String, Object>(), this);
        assertEquals("[3 gem_60 network error]", told.toString());
        assertEquals(0, payments.orders.size());
        told.clear();

        // Restoring the network and installing the pay app lets the pay reach GameCenterSDK, which
        // cancels unless its pays flag is set. The result is code 2, and the pay carries the
        // server's order 100001, amount 100 and the server's oppo_callback URL.
        shadowOf(cm).setActiveNetworkInfo(online);
        installOppoPayApp();
        oppo.channelPay(activity, "gem_60", new HashMap<String, Object>(), this);
        assertEquals("[2 gem_60 cancelled]", told());
        assertEquals("100001", GameCenterSDK.lastPay.order);
        assertEquals(100, GameCenterSDK.lastPay.amount);
        assertEquals(server.url() + "oppo_callback", GameCenterSDK.lastPay.callbackUrl);

        // With pays set, the same call succeeds with code 0. Its message carries the next order,
        // 100002, so the server numbers orders in sequence.
        GameCenterSDK.pays = true;
        oppo.channelPay(activity, "gem_60", new HashMap<String, Object>(), this);
        assertEquals("[0 gem_60 paid 100002]", told());
    }

    @Test
    public void oppoPaymentWithoutTheOppoPayAppFailsOnResume() throws Exception {
        start("oppo", Oppo.class);
        Skynet.purchaseProduct(activity, "gem_60", this);
        // lastPay is set off the test thread, so the test waits for it and then idles the main
        // looper. It then checks that nothing was told yet, even though the pay app is not
        // installed.
        Settle.until(() -> GameCenterSDK.lastPay != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", told.toString());
        assertEquals(600, GameCenterSDK.lastPay.amount);
        // The first pause and resume report the failure "no pay call". The second pair below
        // reports nothing, so the failure is told only once.
        Skynet.onPause(activity);
        Skynet.onResume(activity);
        assertEquals("[failed no pay call]", told());
        Skynet.onPause(activity);
        Skynet.onResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", told.toString());
    }

    @Test
    public void amigoStartsWithTheAppAndPaysForTheLoggedInPlayer() throws Exception {
        start("amigo", Amigo.class);
        assertEquals("YOUR_AMIGO_API_KEY", GamePlatform.getInstance().appInfo.apiKey);
        // initialize reports one logged-in user, whose id is that of the single account the
        // account endpoints hold. That same id must appear later as the order's userId.
        Skynet.initialize(activity, new SkynetSettings("key", "secret"), this, true);
        String logins = told();
        String player = accounts.accounts.get(0).id;
        assertEquals("[user " + player + "]", logins);

        Skynet.purchaseProduct(activity, "gem_60", this);
        // GamePlatform cancels unless its pays flag is set. The cancelled order still carries
        // server order 100001 and a total fee of "6.0" for gem_60.
        assertEquals("[failed cancelled]", told());
        assertEquals(player, GamePlatform.lastOrder.userId);
        assertEquals("100001", GamePlatform.lastOrder.cpOrderNum);
        assertEquals("6.0", GamePlatform.lastOrder.totalFee);

        GamePlatform.pays = true;
        Skynet.purchaseProduct(activity, "gem_60", this);
        assertEquals("[paid gem_60]", told());
    }

    @Test
    public void wandoujiaLogsInBeforeItsFirstPay() throws Exception {
        start("wandoujia", WanDouJia.class);
        // The first purchase makes the api log in before it pays. After the cancelled pay,
        // isLoginned is true and the price sent was 600.
        WandouGamesApi api = WanDouJia.getWandouGamesApi();
        assertEquals(100000000L, api.appKey);
        Skynet.purchaseProduct(activity, "gem_60", this);
        assertEquals("[failed cancelled]", told());
        assertTrue(api.isLoginned());
        assertEquals(600L, api.lastPrice);

        WandouGamesApi.pays = true;
        // a price whose float value lies just below it is paid to the cent
        SdkEnvironment.getInstance(app).getConfigSection("products").getAsJsonArray().get(1).getAsJsonObject()
                .addProperty("price", 4.99f);
        Skynet.purchaseProduct(activity, "gem_300", this);
        assertEquals("[paid gem_300]", told());
        assertEquals("100002 499", api.lastOrderId + " " + api.lastPrice);
    }
}
