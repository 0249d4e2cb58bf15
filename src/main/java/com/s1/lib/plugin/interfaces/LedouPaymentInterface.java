/*
 * Contract for a payment plugin. It covers initialization, several purchaseProduct variants and
 * order creation, account and activity setup, and gift and redeem queries. It also covers sound
 * and operator-version queries, forwarding of Activity onResume and onPause, an exit flow, a
 * four-step third-party agreement cycle (query, sign, verify, unsign), and SMS checks. Most
 * results come back through a PluginCallback. Only getGivensForProduct, isProductPurchased,
 * isSoundEnabled, getSoundStatus, isOperaterVersion and isSmsUser answer synchronously.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.dornero.pub.pay.PayResultListener;

import java.util.Map;

/**
 * 支付插件接口
 */
public interface LedouPaymentInterface extends PluginInterface {
    /**
     * 初始化
     */
    public void initialize(Activity activity, String channelId, String channelSymbol, String configIds, PluginCallback userCallback);
    
    /**
     * 购买商品
     */

    public void purchaseProduct(Activity activity, String clientId,int amount,float fee, PluginCallback userCallback);

    /**
     * 购买商品
     */
    public void purchaseProduct(Activity activity, String productId, PluginCallback userCallback);

    /**
     * 获取计费点信息
     * @param activity
     * @param userCallback
     */
    public void getPayInfo(Activity activity,PluginCallback userCallback);

    /**
     * 赠送
     */

    public String getGivensForProduct(String gameData);

    /**
     * 赠送列表
     */

    public void getGivensListForProduct(PluginCallback userCallback);

    /**
     * 设置帐号信息
     */

    public void setAccountInfo(Activity activity, String place, String userId, String accessToken, String value);

    /**
     * 是否己购
     */

    public boolean isProductPurchased(String productId);

    /**
     * 设置Activity
     */

    public void setCurrentActivity(Activity activity);

    /**
     * 显示赠送页面
     */
    public void showRedeemView(Activity activity, PluginCallback userCallback);

    /**
     * 获取赠送体
     */

    public void getRedeemResult(Activity activity, String orderId, PluginCallback userCallback);

    /**
     * 声音开关是否可用*/

    public boolean isSoundEnabled();
    /*
     * 声音开关状态*/

    public int getSoundStatus();

    /**
     * 是否为运营商版本 */

    public boolean isOperaterVersion();
    /**
     * Activity onResume()回调*/
    public void onResume(Activity activity);

    /**
     * Activity onPause()回调 */
    public void onPause(Activity activity);

    /**
     * 退出游戏
     * @param activity 当前游戏主activity
     * @param userCallback 退出回调
     */
    public void showExit(Activity activity, PluginCallback userCallback);

    /**
     * 预计充值情况*/

    public void getPredictPayment(String orderId, PluginCallback userCallback);

    /**
     * 预计充值情况
     */

    public void getPredictPayment(PluginCallback userCallback);


    /**
     * 检查支付是否可用
     * @param activity
     */
    public void isAvailablePayment(Activity activity,int fee, PluginCallback userCallback);

    /**查询签约状态*/
    public void thirdpayAgreementQuery(int payType, PluginCallback userCallback);
    /**签约*/
    public void thirdpayAgreementSign(int payType,String id,String accessToken, PluginCallback userCallback);

    /**签约确认验证*/
    public void thirdpaySignAckVerify(int payType,String verifyCode, PluginCallback userCallback);
    
    /**
     * 解除签约
     * @param productId
     */
    public void thirdpayAgreementunsign(int productId,PluginCallback userCallback);
    
    /**
     * 是否支持短信下行
     */
	public void isSupportSms(String terminalId,PluginCallback userCallback);
	/**
	 * 是否为短信下行用户,true 是
	 */
	public boolean isSmsUser(String productId);
	/**
     * 判断商品是否己购
     * @param productId
     * @param userCallback
     */

    public void isOwnProudct(String productId,String clientId, PluginCallback userCallback);
    
    
    /**
     * 创建订单
     */

	public void createOrder(Activity activity, int amount,String clientId, String gameData, Map<String, Object> paramInfo
			, String placeId, float fee, PluginCallback userCallback);


    /**
     * The third purchaseProduct overload differs by its last parameter type, an imported
     * PayResultListener. A null literal there is ambiguous with the PluginCallback overload unless
     * it is cast.
     */
    public void purchaseProduct(Activity activity, String productId, PayResultListener payResultListener);

}
