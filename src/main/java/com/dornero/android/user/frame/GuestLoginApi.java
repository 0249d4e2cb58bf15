/*
 * Sends a background POST to account/guest_login with the device's udid, its nudid and the channel
 * id from SdkEnvironment, using flag 0 rather than the token flag. The answer is parsed as an
 * Account, whose token pair the guest callbacks then save. The class holds no state, and each call
 * is one request.
 */
package com.dornero.android.user.frame;

import android.content.Context;

import com.dornero.android.user.frame.bean.Account;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.NudidUtils;

import java.util.HashMap;

/**
 * The guest login of this device (account/guest_login): the server answers the token of the
 * device's guest account.
 */
final class GuestLoginApi {

	void requestGuestLogin(Context context, RequestCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("udid", DeviceUtil.getUdid(context));
		params.put("nudid", NudidUtils.getNudid(context));
		params.put("channel_id", SdkEnvironment.getInstance(context).getChannelId());
		RequestExecutor.makeRequestInBackground("POST", "account/guest_login", params, 0, Account.class, callback);
	}
}
