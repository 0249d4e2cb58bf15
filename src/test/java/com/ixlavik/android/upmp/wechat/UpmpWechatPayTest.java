package com.ixlavik.android.upmp.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ixlavik.android.Ixlavik;
import com.s1.lib.config.ServerConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;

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
import java.util.List;

import standin.PaymentEndpoints;
import standin.StandInServer;
import testing.Fresh;
import testing.Settle;

@RunWith(RobolectricTestRunner.class)
public class UpmpWechatPayTest {

    private StandInServer server;
    private Activity activity;
    private final List<PluginResult> told = Collections.synchronizedList(new ArrayList<PluginResult>());

    @Before
    public void setUp() throws Exception {
        Fresh.singletons();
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

    /**
     * Buys by UPMP; the SDK's pay screen answers respCode and its result is handed to the plugin as
     * the activity's result. Returns whether the plugin took it for a success.
     */
    private boolean buy(String respCode) throws InterruptedException {
        IpaynowPlugin.answer = respCode;
        Ixlavik.purchaseProduct(activity, "gem_60", 80, 1f, told::add);
        Settle.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IpaynowPlugin.REQUEST_CODE, started.requestCode);
        assertTrue(started.intent.getStringExtra("params").matches("order=\\d+&amount=600"));
        Activity sdk = Robolectric.buildActivity(IpaynowPlugin.PayActivity.class, started.intent).create().get();
        Intent data = shadowOf(sdk).getResultIntent();
        return ((UpmpWechatPayPlugin) PluginManager.getInstance(activity).getPlugin("pay_upmp_wechat"))
                .isTransactionSuccess(started.requestCode, shadowOf(sdk).getResultCode(), data);
    }

    @Test
    public void theSdksAnswerEndsThePurchase() throws Exception {
        Ixlavik.purchaseProduct(activity, "gem_60", 80, 1f, told::add);
        Settle.until(() -> !told.isEmpty());
        assertEquals("ERROR:未安装微信客户端", told.remove(0).toString());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = UpmpWechatPayPlugin.WECHAT_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        assertTrue(buy("00"));
        assertTrue(IpaynowPlugin.showConfirmDialog);
        assertEquals("OK", told.remove(0).toString());
        assertFalse(buy("02"));
        assertEquals("CANCEL:用户取消了支付", told.remove(0).toString());
        assertFalse(buy("01"));
        assertEquals("ERROR:交易状态：失败\n错误码：PE01\n错误原因：failed", told.remove(0).toString());
    }
}
