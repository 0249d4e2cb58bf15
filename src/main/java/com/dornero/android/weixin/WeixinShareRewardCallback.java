/*
 * Handles the server reply to a share-reward request by deciding whether to grant a reward. It
 * takes the server time in seconds from result.time and compares it with a reward count and start
 * time kept encrypted in the dgc_sms_rewards_config preferences. On a grant it updates both values
 * and calls plugin.sendRewardsGotBroadcast(1).
 */
package com.dornero.android.weixin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.LogUtil;
import com.s1.lib.util.StringCipher;

import org.json.JSONException;
import org.json.JSONObject;

final class WeixinShareRewardCallback implements RequestCallback {

	final WeixinPlugin plugin;
	
	WeixinShareRewardCallback(WeixinPlugin weixinPlugin) {
		this.plugin = weixinPlugin;
	}

	@Override
	public final void onSuccess(Object obj) {
		String str_obj = (String)obj;
		// A null or empty reply, or one without a result object, changes nothing.
		if (str_obj == null || "".equals(str_obj)){
			;
		}else{
			try {
				LogUtil.d("WeixinPlugin", str_obj);
				JSONObject jsonObject = new JSONObject(str_obj);
				JSONObject result = jsonObject.optJSONObject("result");
				if (result != null){
					long server_time = result.optLong("time");
					StringCipher cipher = new StringCipher("YOUR_CIPHER_KEY");
					long current_time = server_time*1000L;
					Context app = SdkEnvironment.getInstance().getContext();
					SharedPreferences sp = app
							.getSharedPreferences("dgc_sms_rewards_config",
									Context.MODE_PRIVATE);
					// The defaults are encrypted too, so a first run decrypts to count 0 and a
					// last time equal to the current time.
					int current_number = Integer
							.parseInt(cipher.decrypt(sp.getString("number",
									cipher.encrypt("0"))));
					String saved_time = sp.getString("time",
							cipher.encrypt(current_time + ""));
					long last_reward_time = Long
							.parseLong(cipher.decrypt(saved_time));
					// Example: the first run has count 0 and span 0, so the branch below grants
					// and stores count 1. A reward 2 hours later has span 7200000 and stores count
					// 2. At count 3 nothing is granted until the span reaches 86400000 ms.
					long time_spean = current_time - last_reward_time;
					SharedPreferences.Editor editor = sp.edit();
					// At most three rewards within one day; a new day restarts the count.
					if (time_spean >= 24 * 3600 * 1000) {
						editor.putString("time",
								cipher.encrypt(current_time + ""));
						editor.putString("number", cipher.encrypt("1"));
						editor.commit();
						plugin.sendRewardsGotBroadcast(1);
						LogUtil.d("WeixinPlugin", "发送奖励:"+current_time+":"+current_number);
					} else {
						if (current_number < 3 && current_number >= 0
								&& time_spean >= 0
								&& time_spean < 24 * 3600 * 1000) {
							// The time is written only on the first grant of a window, so the day
							// is measured from that grant; a negative span, from a server time
							// before the stored one, grants nothing.
							if (last_reward_time == current_time) {
								editor.putString("time",
										cipher.encrypt(current_time + ""));
							}
							current_number = current_number + 1;
							editor.putString("number",
									cipher.encrypt(current_number + ""));
							editor.commit();
							plugin.sendRewardsGotBroadcast(1);
							LogUtil.d("WeixinPlugin", "发送奖励:"+current_time+":"+current_number);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public final void onFail(ServerError serverError) {
		Log.e("WeixinPlugin", serverError.err_detail);
	}
}
