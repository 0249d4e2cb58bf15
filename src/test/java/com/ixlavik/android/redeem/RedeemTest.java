package com.ixlavik.android.redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.redeem.view.RedeemDialog;
import com.ixlavik.lib.bean.PaymentMethod;
import com.s1.lib.config.ServerConfig;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.PluginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.PaymentEndpoints;
import standin.StandInServer;
import testing.Fresh;
import testing.Settle;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {

    private StandInServer server;
    private PaymentEndpoints endpoints;
    private Activity activity;
    /**
     * Synchronized because results arrive on background threads while the test thread reads them.
     */
    private final List<PluginResult> results = Collections.synchronizedList(new ArrayList<PluginResult>());

    @Before
    public void setUp() throws Exception {
        Fresh.singletons();
        server = new StandInServer();
        endpoints = PaymentEndpoints.install(server);
        ServerConfig.BASE_URL = server.url();
        Ixlavik.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types the code and clicks the dialog's button with this text (submit "兑换", close "×"). */
    private static void click(Dialog dialog, String button, String code) {
        // Sets the text of every EditText and clicks every Button whose label matches.
        // contentEquals is used because getText returns a CharSequence.
        for (View view : Settle.views(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
            if (view instanceof EditText) {
                ((EditText) view).setText(code);
            } else if (view instanceof Button && button.contentEquals(((Button) view).getText())) {
                view.performClick();
            }
        }
    }

    @Test
    public void theDialogChecksTheCodeAndRedeemsIt() throws Exception {
        Ixlavik.showRedeemView(activity, results::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RedeemDialog);

        // Empty and seven-character codes are refused by a toast alone. The check below proves no
        // request went out and the dialog stays open.
        click(dialog, "兑换", "");
        assertEquals("兑换码不能为空", ShadowToast.getTextOfLatestToast());
        click(dialog, "兑换", "ABCDEFG");
        assertEquals("兑换码至少8位", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing() && server.requests("promotioncode/active").isEmpty());

        // Eight characters pass the local length check, so this code reaches the server, which
        // does not know it. The error is reported but the dialog stays up for another try.
        click(dialog, "兑换", "ABCDEFGH");
        Settle.until(() -> !results.isEmpty());
        assertEquals("ERROR:兑换码不存在", results.remove(0).toString());
        assertTrue(dialog.isShowing());

        click(dialog, "兑换", PaymentEndpoints.VALID_CODE);
        // The result, the dismissal and the second event happen at different times, so all three
        // are awaited together.
        Settle.until(() -> !results.isEmpty() && !dialog.isShowing() && endpoints.events.size() == 2);
        assertEquals("[OK:gem_60]", results.toString());
        assertFalse(dialog.isShowing());
        // The unknown code logged redeem_fail before the valid one logged redeem_success.
        assertEquals("[redeem_fail, redeem_success]", endpoints.events.toString());
    }

    @Test
    public void asAPaymentMethodItRefusesOnce() throws Exception {
        PaymentMethod redeem = new PaymentMethod();
        redeem.methodId = 90;
        redeem.pluginName = "redeem";
        redeem.isEnabled = true;
        // a build that lists the redeem plugin among its payment methods
        Fresh.singletons();
        SdkEnvironment.getInstance(activity).getConfigSection("payment_methods").getAsJsonArray().add(new Gson().toJsonTree(redeem));
        Ixlavik.init(RuntimeEnvironment.getApplication());
        Ixlavik.purchaseProduct(activity, "gem_60", 90, 1f, results::add);
        Settle.until(() -> !results.isEmpty());
        // The extra wait gives a second callback or a dialog time to appear, so the asserts below
        // prove the refusal happened once and nothing was shown.
        Thread.sleep(300);
        assertEquals("[ERROR:没有合适的支付方式]", results.toString());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void closingTheDialogCancelsOnce() throws Exception {
        Ixlavik.showRedeemView(activity, results::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, "×", "");
        Settle.until(() -> !dialog.isShowing());
        assertEquals("[CANCEL]", results.toString());
    }

    @Test
    public void aGivenCodeIsRedeemedDirectlyAndUsedOrExpiredCodesAreRefused() throws Exception {
        // This user id is what the redeem request sends as player_id.
        SdkEnvironment.getInstance(activity).put("user_id", "p42");
        for (String code : new String[] {PaymentEndpoints.VALID_CODE, PaymentEndpoints.VALID_CODE, PaymentEndpoints.EXPIRED_CODE}) {
            // The expected result count after this call. Waiting for it before the next code keeps
            // results in the same order as the codes.
            int told = results.size() + 1;
            Ixlavik.getRedeemResult(activity, results::add, code);
            Settle.until(() -> results.size() == told);
        }
        // The second use of the valid code is refused as already used.
        assertEquals("[OK:gem_60, ERROR:兑换码已被使用, ERROR:兑换码已过期]", results.toString());
        assertEquals("p42", server.requests("promotioncode/active").get(0).param("player_id"));
        assertEquals("mortar-1001", server.requests("promotioncode/active").get(0).param("app_key"));

        // With no active network the refusal is immediate. Index 3 is read without waiting, and
        // the request count stays at the three made above.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Ixlavik.getRedeemResult(activity, results::add, PaymentEndpoints.VALID_CODE);
        assertEquals("ERROR:网络不给力呀，请检查网络后重试", results.get(3).toString());
        assertEquals(3, server.requests("promotioncode/active").size());
    }
}
