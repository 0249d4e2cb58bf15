/*
 * Reports the three DSms pay outcomes to CtAcyPlugin.notifyPay: success as OK with a JSON body,
 * failure as ERROR and close as CANCEL, each with its own statistics id.
 */
package com.ixlavik.android.ct.acy;

import com.acying.dsms.SMSListener;
import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult.Status;
import com.ixlavik.lib.statistics.Count;
import com.s1.lib.util.LogUtil;

final class CtAcySmsListener implements SMSListener {
	final CtAcyPlugin plugin;
	
	CtAcySmsListener(CtAcyPlugin plugin) {
		this.plugin = plugin;
	}

	public final void smsOK() {//成功付款
		JsonObject result = new JsonObject();
		// cpparam returns the order number sent to DSms.pay; notifyPay logs it, so it must be
		// present.
		result.addProperty("cpparam", this.plugin.cpParam);
		result.addProperty("sms_statue", -1);
		this.plugin.notifyPay(result, Status.OK, Count.CT_ACY_PAY_SUCCESS);
	}

	public final void smsFail(int resultCode) {//fail付款失败
		// The SDK code only reaches the log; the handler gets a fixed message.
		LogUtil.d("CtAcyPlugin", "ctacy pay errorcode:" + resultCode);
		this.plugin.notifyPay("pay fail", Status.ERROR, Count.CT_ACY_PAY_FAIL);
	}

	public final void smsClose(int resultCode) {//close(取消)
		LogUtil.d("CtAcyPlugin", "pay close:" + resultCode);
		this.plugin.notifyPay("User cancle", Status.CANCEL, Count.CT_ACY_PAY_CANCEL);
	}
}
