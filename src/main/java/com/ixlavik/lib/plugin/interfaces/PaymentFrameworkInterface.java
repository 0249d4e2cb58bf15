package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.lib.bean.PaymentMethod;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

public interface PaymentFrameworkInterface extends BasePluginInterface {

    /**
     * 获取历史用户支付成功的总金额
     * @return 已支付金额
     */
    float getTotalPaidAmount();


    /**
     * 判断某一非消耗性商品是否购买过
     *
     * @param ispItemId 代表商品
     * @return 是否购买过
     */
    boolean isProductPurchased(String ispItemId);

    /**
     * 显示兑换码输入界面
     *
     * @param activity 当前的activity对象
     * @param handler  处理兑换码信息返回
     */
    void showRedeemView(Activity activity, PluginResultHandler handler);

    /**
     * 获取兑换结果
     *
     * @param activity activity对象
     * @param handler  返回兑换结果
     * @param shopCode 兑换码
     */
    void getRedeemResult(Activity activity, PluginResultHandler handler, String shopCode);

    /**
     * 获取某一商品的赠送信息
     *
     * @param ispItemId 代表商品
     * @return 商品赠送描述
     */
    String getGivensForProduct(String ispItemId);

    /**
     * 获取所有商品的赠送信息
     *
     * @param handler 赠送列表的返回控制器
     */

    void getGivensListForProduct(PluginResultHandler handler);


    /**
     * 获取支付配置
     *
     * @param paycode 计费点
     * @return 该计费点的支付配置
     */
    Map<String, Object> getPayConfig(int paycode);

    /**
     * 设置商品是否只能购买一次
     */
    void setCharegeOnce(boolean isCharegeOnce);

    /**
     * 用户登录时调用
     */
    void onUserLogin();


    /**
     * @param activity activity
     */
    void onPause(Activity activity);

    /**
     * @param activity activity
     */
    void onResume(Activity activity);


    /**
     * 添加某一个支付插件到支付框架中，非特殊情况不需要使用
     *
     * @param context           上下文环境
     * @param pluginClazz       插件类
     * @param paymentMethodBean 该支付插件对应的支付方式
     */
    void registerPaymentPlugin(Context context, Class<? extends DynamicPaymentPlugin> pluginClazz, PaymentMethod paymentMethodBean);


    /**
     * 设置商家自己的版本号
     *
     * @param version 商家所需要的版本号
     */
    @Deprecated
    void setCustomVersion(String version);

    /**
     * 进入充值界面传入安全串
     *
     * @param activity      context
     * @param encryptData   安全串
     * @param signVersion   传入的验证串版本
     * @param pluginHandler 控制器
     */
    void showRedeemView(Activity activity, String encryptData, String signVersion, PluginResultHandler pluginHandler);

    /**
     * 支付接口，该计费点下有多种支付方式
     *
     * @param activity       当前的activity对象
     * @param ispItemId      商品id
     * @param price          商品单价
     * @param orderId        订单id
     * @param currencyCode   服务器的编码类型
     * @param currencyType   支付的货币类型
     * @param channelCode    渠道编码
     * @param paycode        支付计费点
     * @param pluginHandler  支付回调接口
     */
    void purchaseProduct(Activity activity, String ispItemId, float price, String orderId, String currencyCode, String currencyType, String channelCode, int paycode, PluginResultHandler pluginHandler);

    /**
     * 支付接口，不指定渠道编码
     */
    void purchaseProduct(Activity activity, String ispItemId, float price, String orderId, String currencyCode, String currencyType, int paycode, PluginResultHandler pluginHandler);

    /**
     * 获取支付相关信息的 json string
     * @return String of json content
     */
    String getPredictPayment();

    /**
     * 指定商品id获取对应信息
     * @return String of json content
     */
    String getPredictPayment(String itemID);

    /**
     * 购买一种商品
     *
     * @param activity      当前的activity对象
     * @param ispItemId     商品id
     * @param buyNum        购买数量
     * @param price         商品价格
     * @param pluginHandler 支付回调接口
     */
    void purchaseProduct(Activity activity, String ispItemId, int buyNum, float price, PluginResultHandler pluginHandler);

    /**
     * 查询某一渠道是否可用
     * @param context 上下文
     * @param paycode 支付点
     * @param pluginHandler 查询回调接口
     */
    void isAvailablePayment(final Context context, final int paycode, final PluginResultHandler pluginHandler);

    /**
     * 指定渠道购买一种商品
     *
     * @param activity      当前的activity对象
     * @param paycode       支付计费点
     * @param ispItemId     商品标识
     * @param price         金额
     * @param orderId       订单ID
     * @param currencyCode  货币编码
     * @param currencyType  货币类型
     * @param pluginHandler 支付回调接口
     */
    void purchaseProduct(Activity activity, int paycode, String ispItemId, float price, String orderId, String currencyCode, String currencyType, PluginResultHandler pluginHandler);

    /**
     * 获取支付前的准备信息
     *
     * @param context       上下文
     * @param pluginHandler 支付返回
     */
    void getPayPreInfo(final Context context, PluginResultHandler pluginHandler);
    /**
     * 查询哪些是签约哪些是未签约
     * @param paycodeMethod  第三方渠道子类型
     * @param pluginHandler  支付回调
     */
    void thirdPayAgreementQuery(final int paycodeMethod, PluginResultHandler pluginHandler);

    /**
     * 签约操作
     * @param paycodeMethod  第三方渠道子类型
     * @param signPhoneProvider  选取哪个运营商进行签约
     * @param signName 签约的名字
     * @param pluginHandler
     */
    void thirdPayAgreementSign(final int paycodeMethod,final String signPhoneProvider,final String signName,final PluginResultHandler pluginHandler);

    /**
     * 签约验证码验证
     * @param paycodeMethod  第三方渠道子类型
     * @param msgCode 用户输入的验证码
     * @param pluginHandler
     */
    void thirdPaySignAckVerify(final int paycodeMethod,final String msgCode,final PluginResultHandler pluginHandler);

    /**
     * 解绑操作
     * @param paycodeMethod 第三方渠道子类型
     * @param pluginHandler 支付回调
     */
    void thirdPayAgreementunsign(final int paycodeMethod,final PluginResultHandler pluginHandler);


    /**
     * 查询该商品是否支持短代。
     * @param requestProductId 商品ID
     * @return 是否满足短代
     */
    boolean isSupportSms(String requestProductId);
    /**
     * @param activity
     * @param productId
     * @param pluginHandler
     * 查询商品订购情况
     */
    void isOwnProudct(final String activity, final String productId, final PluginResultHandler pluginHandler);

    /**
     * @param activity
     * @param itemId
     * @param buyNum
     * @param pluginHandler
     * 商品订购接口
     */
    void subscriptionProduct(final Activity activity, final String itemId,final int buyNum,final PluginResultHandler pluginHandler);

    /**
     * @param activity
     * @param itemId
     * @param buyNum
     * @param pluginHandler
     * 商品订购关闭接口
     */
    void subscriptionClose(final Activity activity, final String itemId,final int buyNum,final PluginResultHandler pluginHandler);

    /**
     * @param activity
     * @param itemId
     * @param buyNum
     * @param pluginHandler
     * 商品订购查询接口
     */
    void subscriptionQuery(final Activity activity, final String itemId,final int buyNum,final PluginResultHandler pluginHandler);

    /**
     * 用户是否订购过短代计费点的商品。
     *
     * @param requestProductId 商品ID
     * @return 是否订购
     */
    boolean isSmsUser(String requestProductId);


    /**
     * Looks up product information by its code. The result arrives through the handler, not a
     * return value, and the default implementation never calls the handler.
     */
    void getProductInfoByIdentifier(String productCode, PluginResultHandler handler);
}
