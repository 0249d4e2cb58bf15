/*
 * Exercises the Skynet entry points: initialize with its background login, purchases in both
 * forms, the exit flow and the sound status. setUp starts a StandInServer with the account
 * endpoints, runs start() and builds an activity. start() resets the singletons, points the
 * servers at the StandInServer and creates the application. The test class is every callback: each
 * one appends a line to told, and told(count) waits for that many lines, returns them as text and
 * clears the list. Two plugins defined here let tests register a payment channel that always
 * succeeds and a channel that takes the exit and cancels it.
 */
package com.dornero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;

import com.calbedex.track.CalbeDexAPI;
import com.dornero.pub.pay.PayResultListener;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.PropertyReader;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.s1.lib.config.ServerConfig;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.ExitListener;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.ChannelPluginInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AccountEndpoints;
import standin.StandInServer;
import testing.Fresh;
import testing.Settle;

@RunWith(RobolectricTestRunner.class)
public class SkynetTest implements Skynet.SkynetInterface, Skynet.PurchaseCallback, Skynet.ExitCallback {

    /** A payment channel of the test that pays. */
    public static class PaidPlugin extends DynamicPaymentPlugin {
        /**
         * Static, so the test can read the last pay's parameter without holding the instance that
         * the plugin manager created.
         */
        static Object discount;

        @Override protected void onInitialize(Context context) { }
        @Override public void onSuccuess(Context c, String msg) { }
        @Override public void onFail(Context c, int paycode, String msg) { }
        @Override public long geNonce() { return 0; }
        @Override public String getSign() { return null; }
        @Override public boolean isEnabled() { return true; }
        @Override public int getCreateOrderPoint(PaymentMethod method) { return 4; }

        @Override
        public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
            discount = params.get("customDiscount");
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
        }
    }

    /** A channel whose own dialog takes the exit and is canceled. */
    public static class ExitChannel extends Plugin implements ChannelPluginInterface {
        @Override protected void onInitialize(Context context) { }
        @Override public void channelPay(Activity a, String p, Map<String, Object> m, PayResultListener l) { }

        @Override
        public boolean exit(Activity activity, ExitListener exitListener) {
            // Returning true, together with the test's check that no new dialog appeared, marks
            // the exit as taken by this channel.
            exitListener.onExitCanceled();
            return true;
        }
    }

    private StandInServer server;
    private AccountEndpoints accounts;
    private Application app;
    private Activity activity;
    private final List<String> told = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        accounts = AccountEndpoints.install(server);
        app = RuntimeEnvironment.getApplication();
        // start() is a separate method because one test calls it again, to run a second
        // application start against the same server and accounts.
        start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The application start, the servers pointed at the stand-in. */
    private void start() {
        Fresh.singletons();
        ServerConfig.BASE_URL = server.url();
        CalbeDexAPI.serverUrl = server.url() + "track";
        ResponseCache.getInstance().put("account/basic_info", null);
        Skynet.onApplicationCreate(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Override public void onUserLoggedIn(SkynetUser user) { told.add("user " + user.userID); }
    /**
     * Records whether Skynet already reports initialization as completed at the moment of this
     * callback.
     */
    @Override public void onSdkInitializeCompleted() { told.add("init " + Skynet.isSdkInitCompleted()); }
    @Override public void onPurchaseSucceeded(String productName) { told.add("paid " + productName); }
    @Override public void onPurchaseFailed(String productName, String message) { told.add("failed " + productName); }
    @Override public void onExitConfirmed() { told.add("exit"); }
    @Override public void onExitCanceled() { told.add("stay"); }

    private String told(int count) throws InterruptedException {
        // Waits for at least count lines, then clears them, so each call sees only the results
        // that arrived since the previous one.
        Settle.until(() -> told.size() >= count);
        String all = told.toString();
        told.clear();
        return all;
    }

    @Test
    public void initializeCompletesAtOnceThenTheServersPlayerLogsInAgainOnTheNextStart() throws Exception {
        Skynet.initialize(activity, new SkynetSettings("key", "secret"), this, true);
        // The init line is read without waiting. It is therefore told during initialize itself,
        // before the login's line arrives.
        assertEquals("[init true]", told.toString());
        String logins = told(2);
        String player = accounts.accounts.get(0).id;
        assertEquals("[init true, user " + player + "]", logins);
        // After login, the player's id is stored both in IxlavikCache under user_id and in
        // SdkEnvironment.
        assertEquals(player + " " + player, IxlavikCache.get().get("user_id") + " " + SdkEnvironment.getInstance().getUserId());

        // A second start with the same server logs the same player in again. The server still
        // holds only one guest_login request, so the second login does not send another one.
        start();
        Skynet.initialize(activity, new SkynetSettings("key", "secret"), this, true);
        assertEquals("[init true, user " + player + "]", told(2));
        assertEquals(1, server.requests("account/guest_login").size());
    }

    @Test
    public void purchasesOfBothFormsEndInSucceededOrFailed() throws Exception {
        PaymentMethod method = new PaymentMethod();
        method.methodId = 61;
        method.pluginName = "paid";
        method.priority = 9;
        method.isEnabled = true;
        // Method 61 is registered for PaidPlugin, so the purchases below are paid by it.
        Ixlavik.registerPaymentPlugin(activity, PaidPlugin.class, method);
        Skynet.purchaseProduct(activity, "gem_60", this);
        assertEquals("[paid gem_60]", told(1));
        // The five-argument form names method 61 and a discount of 0.5. The discount reaches the
        // plugin's pay parameters as customDiscount.
        Skynet.purchaseProduct(activity, "gem_300", 61, 0.5f, this);
        assertEquals("[paid gem_300]", told(1));
        assertEquals(0.5f, PaidPlugin.discount);
        // An unknown product ends in onPurchaseFailed and no pay is made.
        Skynet.purchaseProduct(activity, "no_such", this);
        assertEquals("[failed no_such]", told(1));
    }

    @Test
    public void exitGoesToAChannelThatTakesItElseToTheStandardDialog() throws Exception {
        // With no channel taking the exit, Skynet shows an AlertDialog through the main looper.
        // Clicking its positive button confirms the exit.
        Skynet.showExit(activity, this);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("[exit]", told(1));

        // Loading ExitChannel by class name through the plugin manager is enough for showExit to
        // use it. The latest dialog must then still be the first one, and the sound status stays
        // on.
        PluginManager.getInstance(app).getPlugin(ExitChannel.class.getName());
        Skynet.showExit(activity, this);
        assertEquals("[stay]", told(1));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Skynet.SOUND_STATUS_ON, Skynet.getSoundStatus());
    }

    @Test
    public void theCmBuildTakesTheSoundStatusFromTheCarriersMusicChoice() {
        // GameInterface.musicEnabled is static, so the finally block restores it for the other
        // tests.
        GameInterface.musicEnabled = false;
        try {
            assertEquals(Skynet.SOUND_STATUS_ON, Skynet.getSoundStatus());
            // Only once the pay property is "cm" does the sound status follow
            // GameInterface.musicEnabled: off while it is false and on when it is true. Before
            // that, the status is on regardless.
            PropertyReader.getInstance(app).setProperty("pay", "cm");
            assertEquals(Skynet.SOUND_STATUS_OFF, Skynet.getSoundStatus());
            GameInterface.musicEnabled = true;
            assertEquals(Skynet.SOUND_STATUS_ON, Skynet.getSoundStatus());
        } finally {
            GameInterface.musicEnabled = true;
        }
    }
}
