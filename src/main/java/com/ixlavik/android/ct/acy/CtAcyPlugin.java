/*
 * Charges one product through the DSms SMS billing SDK and reports the outcome to the caller's
 * PluginResultHandler. pay stores the request's product, handler and activity in fields,
 * initialises DSms, builds a numeric cpParam from random digits plus the cached game_id, and
 * assembles tip text from the ct_acy payment config or string resources. It then calls DSms.pay
 * with a CtAcySmsListener, which reports back through notifyPay; CtAcyInitCallback reports to
 * printSdkInitResultMsg. Because these callbacks read the shared fields, they always see the
 * handler and product of the latest pay call.
 */
package com.ixlavik.android.ct.acy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.acying.dsms.DSms;
import com.google.gson.JsonObject;
import com.ixlavik.lib.internal.IxlavikCache;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.statistics.Count;
import com.s1.lib.util.LogUtil;

import java.util.HashMap;
import java.util.Random;

public class CtAcyPlugin extends AbstractPaymentPlugin {
	private static final String TAG = "CtAcyPlugin";
    private Activity activity = null;
    private int fee;
    private String productId;
    private String productName;
    private PluginResultHandler resultHandler;
    private String methodId;
    private String tipStart = ""; //扣费前提示(tip)
    private String tipEnd = ""; //扣费提示(tip)
    private String tipText = ""; //扣费提示(tip)
    private boolean haveConfirm = false;//确认页是否显示选项
    /**
     * Package-visible so CtAcySmsListener can return it on success. It is parsed as a long, so
     * game_id must be all digits and at most nine long: ten random digits plus nine give at most
     * 8999999999999999999, which fits.
     */
    String cpParam ;
    private HashMap<String, String> paymentConfig = new HashMap<String, String>();
    private ResourceManager resourceManager = null;
    
    //计费
	@Override
	public void pay( final HashMap<String, Object> params, final PluginResultHandler resultHandler) {
		LogUtil.d(TAG, "CtAcy pay...");
		productId =  (String) params.get("id");
		methodId =  (String) params.get("methodid");
		Count.onActionReportEventOne(productId, Count.CT_ACY_CLICK,methodId);
		// Kept in fields because the SDK listeners report later through notifyPay and countEvent,
		// which read them.
		this.resultHandler = resultHandler;
		this.activity = (Activity) params.get("context");
		this.productName = (String) params.get("name");
		// price must be a non-null Float or the unboxing throws. fee is in fen and rounded, e.g.
		// 6.0 gives 600; a price under 0.005 gives 0 and ends in an ERROR result.
		final float price = (Float)params.get("price");
		this.fee =Math.round( price * 100);
		
		// The init result is only logged; pay continues to DSms.pay whatever code comes back.
		if (this.activity != null) {
			DSms.init(this.activity, new CtAcyInitCallback(this));
		}
		
		final String gameId = (String) IxlavikCache.get().get("game_id");
		final Object isGameIdReady = IxlavikCache.get().get("is_game_id_ready");
		// game_id must be non-empty and is_game_id_ready a true Boolean. Otherwise pay throws
		// instead of sending ERROR, so the handler is never called.
		if (isGameIdReady == null || !((Boolean) isGameIdReady) || TextUtils.isEmpty(gameId)) {
			Log.e("error", "ixlavik_config.txt文件没有配置game_id项");
			throw new RuntimeException("ixlavik_config.txt文件没有配置game_id项");
		}
		this.cpParam = createRandomCode(10)+gameId;
		//配置相关
		this.paymentConfig = IxlavikCache.get().getPaymentConfig("ct_acy");
		// The "-1" default keeps haveConfirm false when there is no ct_acy config. Only the exact
		// string "1" turns the confirm option on.
		String haveConfirm = "-1";
		if (paymentConfig != null && paymentConfig.size() > 0) {
			haveConfirm = paymentConfig.get("haveConfirm");
			this.tipStart = paymentConfig.get("tip_start");
			this.tipEnd = paymentConfig.get("tip_end");
		}
        if (haveConfirm != null && "1".equals(haveConfirm)) {
        	this.haveConfirm = true;
        }
        // A missing or empty config tip falls back to a string resource. This relies on
        // onInitialize having built resourceManager; if it has not, this throws
        // NullPointerException.
        if (this.tipStart == null || TextUtils.isEmpty(this.tipStart)) {
        	this.tipStart = resourceManager.getString("ct_acy_tip_start");
        }
        if (this.tipEnd == null || TextUtils.isEmpty(this.tipEnd)) {
        	this.tipEnd = resourceManager.getString("ct_acy_tip_end");
        }
		if(this.tipStart != null && !TextUtils.isEmpty(this.tipStart)&& this.tipEnd!=null&&!TextUtils.isEmpty(this.tipEnd)){//没有为null ,有开头有结尾
			// Example: name Gold, price 6.0, and tips A and B give 购买Gold,A6.0元,B. The price is
			// printed as a float, so 6 shows as 6.0.
			this.tipText = "购买"+productName+","+this.tipStart+price+"元,"+this.tipEnd;//组装tip文本
		}
		// This log line already parses cpParam, so a non-numeric game_id throws
		// NumberFormatException here, before the guard below.
		LogUtil.d(TAG,"ctacy productName:"+productName+",fee:"+fee+",haveConfirm:"+this.haveConfirm+",tip:"+tipText+",cpparmStr:"+cpParam+",longcpp:"+Long.parseLong(cpParam));
		// Any missing input gives one ERROR result and a CT_ACY_PAY_FAIL count instead of starting
		// a charge.
		if(activity!=null&&fee>0&& cpParam !=null&&!TextUtils.isEmpty(cpParam)&&
				this.tipText !=null&&!TextUtils.isEmpty(this.tipText)&&
				tipStart !=null&&!TextUtils.isEmpty(tipStart)&&tipEnd !=null&&!TextUtils.isEmpty(tipEnd)){
			DSms.pay(this.activity, this.fee,  this.tipText,  this.haveConfirm, Long.parseLong(cpParam), new CtAcySmsListener(this));
		}else{
			LogUtil.d(TAG,"pay params containt null");
			notifyPay("pay params containt null", Status.ERROR, Count.CT_ACY_PAY_FAIL);
		}
		
	}
	private void DsmsSdkInit(){
		if (activity != null) {
			DSms.init(activity, new CtAcyInitCallback(this));
		}
	}
	
	//生成CPparam
	private String createRandomCode(int count) {//code为生成的随机码，count为你要生成的位数
		  char[] code = new char[count];
		  String num="1234567890";
		  Random r = new Random();//实例化一个随机数对象
		  code[0]= num.charAt(r.nextInt(8)+0);//第一位不能为0，而生成的随机数包括0
		  for (int i = 1; i < code.length; i++) {
		   code[i] = num.charAt(r.nextInt(10));//num里面最多支持10位随机
		  }
		  return new String(code);
		 } 
	
	/**
	 * Only logs. Codes 0, 1 and 109 are logged as success and the other listed codes as failure;
	 * code 7 and unlisted codes get no success or fail line.
	 */
	final void printSdkInitResultMsg(final int resultCode) {
		switch(resultCode) {
			case 0:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:初始化成功，可支付");
				LogUtil.d(TAG, "ctacy sdk init success.");
				break;
			case 1:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:初始化成功，无网络，但可支付");
				LogUtil.d(TAG, "ctacy sdk init success.");
				break;
			case 2:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:用户到已达消费限额，不可使用支付能力");
				LogUtil.d(TAG, "ctacy sdk init fail.");
				break;
			case 3:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:用户为黑名单用户，无法使用支付能力 ");
				LogUtil.d(TAG, "ctacy sdk init fail.");
				break;
			case 4:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:产品为非上线产品，无法使用支付能力");
				LogUtil.d(TAG, "ctacy sdk init fail.");	
				break;
			case 5:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:渠道为管控状态，无法使用支付能力");
				LogUtil.d(TAG, "ctacy sdk init fail.");
				break;
			case 6:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:省份为管控状态，无法使用支付能力 ");
				LogUtil.d(TAG, "ctacy sdk init fail.");
				break;
			case 7:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:当前运营商计费通道为管控状态，无法使用支付能力 ");
				break;
			case 9:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:当前运营商不支持(如用户为联通用户，但SDK不支持联通计费)");
				LogUtil.d(TAG, "ctacy sdk init fail.");
				break;
			case 10:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:请求数据异常，服务器处理请求失败");
				LogUtil.d(TAG, "ctacy sdk init fail.");
				break;
			case 91:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:无网络且运营商不支持 ");
				LogUtil.d(TAG, "ctacy sdk init fail.");
				break;
			case 100:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:Context为空 ");
				LogUtil.d(TAG, "ctacy sdk init fail.");
				break;
			case 101:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:AndroidManifest文件配置错误，一般指key和channel ");
				LogUtil.d(TAG, "ctacy sdk init fail.");
				break;
			case 102:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:dat文件初始化错误");
				LogUtil.d(TAG, "ctacy sdk init fail.");
				break;
			case 103:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:so文件载入错误 ");
				LogUtil.d(TAG, "ctacy sdk init fail.");
				break;
			case 104:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:dat文件载入错误");
				LogUtil.d(TAG, "ctacy sdk init fail.");
				break;
			case 109:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode + "|resultMsg:初始化成功，联网接口调用失败，可能为网络不可达或服务器故障，但可支付");
				LogUtil.d(TAG, "ctacy sdk init success.");
				break;
			default:
				LogUtil.d(TAG, "SDK init resultCode:" + resultCode);
		}
	}
	/**
	 * Builds the result with the message when one is given, delivers it to the latest pay call's
	 * handler if one is set, then counts the statistics event.
	 */
	public void notifyPay(final String message, final Status status, final String staticsId) {
		PluginResult result = null;
		if (message == null) {
			result = new PluginResult(status);
			LogUtil.d(TAG, "ctacy notifyPay status = " + status);
		} else {
			result = new PluginResult(status, message);
			LogUtil.d(TAG, "ctacy notifyPay status = " + status + ",message object = " + message);
		}
		if (this.resultHandler != null) {
			this.resultHandler.onHandlePluginResult(result);
		}
		//统计计数
		countEvent(staticsId);
	}
	/**
	 * JSON variant used on success. A non-null message must contain cpparam, or the
	 * get(...).toString() log line throws NullPointerException.
	 */
	void notifyPay(final JsonObject message, final Status status, final String staticsId) {
		PluginResult result = null;
		if (message == null) {
			result = new PluginResult(status);
			LogUtil.d(TAG, "ctacy jsonboject notifyPay status = " + status);
		} else {
			result = new PluginResult(status, message);
			LogUtil.d(TAG, "notifyPay cpparmStr:"+message.get("cpparam").toString());
			LogUtil.d(TAG, "ctacy notifyPay status = " + status + ",message jsonobject = " + message.toString());
		}
		if (this.resultHandler != null) {
			this.resultHandler.onHandlePluginResult(result);
		}
		//统计计数
		countEvent(staticsId);
	}
	//统计计数
	private void countEvent(final String staticsId) {
		// A null or empty id skips counting. The product and method ids come from the latest pay
		// call.
		if(staticsId !=null && !TextUtils.isEmpty(staticsId)){
			Count.onActionReportEventOne(productId, staticsId,methodId);
		}
	}
	
	
	//初始化
	@Override
	protected void onInitialize(Context context) {
		initRes(context);
	}
	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		// Exits DSms with the activity passed to onDestroy, not the one stored by pay.
		DSms.exit(activity);
	}
	
	private void initRes(Context context) {
		// Sets up the string source that pay uses for the ct_acy_tip_start and ct_acy_tip_end
		// fallbacks. commit runs after the path is added.
		resourceManager = new ResourceManager(context);
		resourceManager
				.addStringPath("ixlavik/resouce", "string", "values.xml");
		resourceManager.commit();
	}
	
	
	
	//监测
	@Override
	public boolean isEnabled() {
		boolean isEnable = true;
		
		try {  
			// Loads the DSms class by name without initialising it. Any Exception, such as
			// ClassNotFoundException, marks the plugin as not enabled.
			Class.forName("com.acying.dsms.DSms", false, this.getClass().getClassLoader());
		} catch (Exception e) {
			isEnable = false;
		}
		
		LogUtil.d(TAG,"CtAcy isEnable = "+isEnable);
		
		return isEnable;
	}
}
