/*
 * Bridges this package to the game center SDK. initSdk configures the SDK from the app key and
 * secret in SdkEnvironment. createOrderAndPay asks Ixlavik for a server order, and its
 * CreateOrderCallback then calls pay; DynamicPayment.pay calls pay directly. pay turns the
 * parameter map into a PayInfo and starts the SDK single pay with an OppoPayCallback that reports
 * to the listener.
 */
package com.dornero.android.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.ixlavik.android.Ixlavik;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.util.AppUtil;
import com.s1.lib.config.ServerConfig;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.util.LogUtil;
import com.dornero.pub.pay.PayResultListener;

import java.util.Map;

/**
 * @ClassName: OppoPayHelper
 * @Description: Oppo支付助手类
 */
public class OppoPayHelper {

    private static final String TAG = "OppoPay";

    /**
     * 调用 oppo 单机支付接口
     */
    public final void pay(final Activity activity, Map<String, Object> data, boolean resultForceCallback, final PayResultListener listener) {
        String name = (String) data.get("name");
        String desc = (String) data.get("desc");
        Float price = (Float) data.get("price");
        String identifier = (String) data.get("identifier");
        // When the key is present, order.price replaces price, so the server order's price wins
        // over the listed one.
        if (data.containsKey("order.price")) {
            price = (Float) data.get("order.price");
        }
        // 元转换为分
        float percent = 100.0f;
        // For example, a price of 6.5 gives money 650.0 and an amount of 650; intValue drops any
        // fraction left by float rounding.
        Float money = price * percent;
        PayInfo payInfo = new PayInfo((String) data.get("order.id"), "ledou", money.intValue());
        payInfo.setProductDesc(desc);
        payInfo.setProductName(name);
        // The callback URL is built from ServerConfig.BASE_URL, so it follows whatever server that
        // config names.
        payInfo.setCallbackUrl(ServerConfig.BASE_URL + "oppo_callback");
        LogUtil.d(TAG, ServerConfig.BASE_URL + "oppo_callback");
        // The identifier travels as OppoPayCallback's productName field.
        GameCenterSDK.getInstance().doSinglePay(activity, payInfo, new OppoPayCallback(this, listener, identifier, resultForceCallback));
    }

    /**
     * 创建订单再充值接口
     */
    public final void createOrderAndPay(final Activity activity, final String productName, float price, Map<String, Object> data, final PayResultListener listener) {
        // The result arrives asynchronously in CreateOrderCallback, which either calls pay with
        // resultForceCallback true or reports the failure to listener.
        Ixlavik.createOrder(activity, DynamicPayment.payMethodId, productName, productName, data, null, 1.0f, new CreateOrderCallback(this, activity, listener, productName));
    }

    public static void initSdk(Context activity) {
        // Skipped in any secondary process of the app, whose process name differs from the package
        // name.
        if (activity.getApplicationInfo().packageName.equals(AppUtil.getCurrentProcessName(activity))) {
            int screenOrientation = activity.getResources().getConfiguration().orientation;
            boolean landscape = (screenOrientation == Configuration.ORIENTATION_LANDSCAPE);
            String appKey = SdkEnvironment.getInstance(activity).getConfigValue("oppo_app_key");
            String appSecret = SdkEnvironment.getInstance(activity).getConfigValue("oppo_app_secret");
            GameCenterSettings settings = new GameCenterSettings(true,
                    appKey, appSecret, true, !landscape /* 是否竖屏 */);
            GameCenterSDK.init(settings, activity);
        }
    }
}
