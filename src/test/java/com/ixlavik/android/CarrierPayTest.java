/*
 * Buys gem_60 through three carrier pay methods and checks both what each carrier SDK class was
 * asked and what the callback received. HFSWPay, DSms and EgamePay keep static flags and recorded
 * requests, which setUp resets before Ixlavik.init. buy waits for exactly one result. Between
 * buys, the tests edit the first product in the products config section to show how price and
 * merId feed the requests.
 */
package com.ixlavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import com.acying.dsms.DSms;
import com.google.gson.JsonObject;
import com.ixlavik.android.standard.StandardPlugin;
import com.ixlavik.lib.internal.PropertyReader;
import com.ixlavik.lib.internal.IxlavikCache;
import com.s1.lib.config.ServerConfig;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.umpay.huafubao.HFSWPay;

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
import java.util.List;

import cn.egame.terminal.paysdk.EgamePay;
import standin.PaymentEndpoints;
import standin.StandInServer;
import testing.Fresh;
import testing.Settle;

/** The carriers' pays: SMS through HFSW and ACY, and the telecom SDK. */
@RunWith(RobolectricTestRunner.class)
public class CarrierPayTest {

    /**
     * Payment method ids passed to purchaseProduct, one per carrier path.
     */
    private static final int TELECOM = 81, CT_ACY = 82, HFSW = 83;

    private StandInServer server;
    private Activity activity;
    /**
     * Synchronized because results may be added from another thread while buy polls.
     */
    private final List<PluginResult> told = Collections.synchronizedList(new ArrayList<PluginResult>());

    @Before
    public void setUp() throws Exception {
        Fresh.singletons();
        HFSWPay.paid = false;
        DSms.answer = DSms.FAILED;
        EgamePay.paid = false;
        server = new StandInServer();
        PaymentEndpoints.install(server);
        ServerConfig.BASE_URL = server.url();
        Ixlavik.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PluginResult buy(int method) throws InterruptedException {
        Ixlavik.purchaseProduct(activity, "gem_60", method, 1f, told::add);
        Settle.until(() -> !told.isEmpty());
        assertEquals(1, told.size());
        return told.remove(0);
    }

    private static JsonObject product() {
        // The live config object, so changes made through it affect the next purchase.
        return SdkEnvironment.getInstance().getConfigSection("products").getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    public void hfswSendsTheSmsAndReportsItsStatus() throws Exception {
        // While HFSWPay.paid is false the purchase is an ERROR. The request carries the price
        // times 100, 600 for 6.0, and merchant id 9001.
        assertEquals("ERROR", buy(HFSW).toString());
        assertEquals("600 9001", HFSWPay.requests.get(0).get("amount") + " " + HFSWPay.requests.get(0).get("merId"));

        HFSWPay.paid = true;
        PluginResult paid = buy(HFSW);
        JsonObject sms = (JsonObject) paid.getData();
        assertEquals(PluginResult.Status.OK, paid.getStatus());
        // A paid SMS reports sms_statue -1 and a 16-character cpparam.
        assertEquals(-1, sms.get("sms_statue").getAsInt());
        assertEquals(16, sms.get("cpparam").getAsString().length());
        // goodsPrice "4.99" becomes amount "499" in the third recorded request.
        product().addProperty("goodsPrice", "4.99");
        buy(HFSW);
        assertEquals("499", HFSWPay.requests.get(2).get("amount"));

        // Without merId the HFSW method reports not_supported.
        product().remove("merId");
        assertEquals("ERROR:not_supported", buy(HFSW).toString());
    }

    @Test
    public void ctAcyPaysByFeeWithTheGamesOrderParam() throws Exception {
        // DSms.FAILED, CLOSED and PAID lead to error, cancel and OK, and the fee is again the
        // price times 100.
        assertEquals("ERROR:pay fail", buy(CT_ACY).toString());
        assertEquals(600, (int) DSms.fees.get(DSms.fees.size() - 1));
        DSms.answer = DSms.CLOSED;
        assertEquals("CANCEL:User cancle", buy(CT_ACY).toString());
        DSms.answer = DSms.PAID;
        PluginResult paid = buy(CT_ACY);
        assertEquals(PluginResult.Status.OK, paid.getStatus());
        String cpParam = String.valueOf(DSms.cpParams.get(DSms.cpParams.size() - 1));
        assertEquals(cpParam, ((JsonObject) paid.getData()).get("cpparam").getAsString());
        // The cpparam in the result is the one handed to DSms, and it ends with 1001.
        assertTrue(cpParam.endsWith("1001"));

        product().addProperty("price", 4.99f);
        buy(CT_ACY);
        assertEquals(499, (int) DSms.fees.get(DSms.fees.size() - 1));
        // At 0.001 the fee is below one unit, and the purchase is refused as having null pay
        // params.
        product().addProperty("price", 0.001f);
        assertEquals("ERROR:pay params containt null", buy(CT_ACY).toString());

        // With is_game_id_ready false, the purchase throws a RuntimeException instead of calling
        // back.
        IxlavikCache.get().put("is_game_id_ready", false);
        try {
            buy(CT_ACY);
            fail("paid without a game id");
        } catch (RuntimeException e) {
            assertEquals("ixlavik_config.txt文件没有配置game_id项", e.getMessage());
        }
    }

    @Test
    public void telecomPaysAndExitsThroughItsSdk() throws Exception {
        assertEquals(PluginResult.Status.ERROR, buy(TELECOM).getStatus());
        EgamePay.paid = true;
        assertEquals("OK", buy(TELECOM).toString());
        // EgamePay records name and price for each request; the second request is the paid one.
        assertEquals("60钻石 6.0", EgamePay.requests.get(1).get("name") + " " + EgamePay.requests.get(1).get("price"));

        // the telecom build's exit dialog is the SDK's
        PropertyReader.getInstance(activity).setProperty("pay", "ct");
        StandardPlugin standard = (StandardPlugin) PluginManager.getInstance(activity).getPlugin("standard");
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            standard.showExit(activity, told::add);
            Settle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("退出游戏？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // Clears the latest dialog so the next round waits for a new one.
            ShadowAlertDialog.reset();
        }
        Settle.until(() -> told.size() == 2);
        assertEquals("[OK, CANCEL]", told.toString());
    }
}
