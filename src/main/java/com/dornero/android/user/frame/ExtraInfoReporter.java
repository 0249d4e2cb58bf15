/*
 * A single static call: a background POST to account/extra_info with the player id and the extra
 * info text, sent with the token flag and no result class. The answer goes to the given callback,
 * such as an ExtraInfoCallback.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.HttpApi;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;

import java.util.HashMap;

/**
 * Hands the extra info the game gave to login to the server (account/extra_info).
 */
final class ExtraInfoReporter {

	private ExtraInfoReporter() {
	}

	static void report(String playerId, String extraInfo, RequestCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("player_id", playerId);
		params.put("extra_info", extraInfo);
		RequestExecutor.makeRequestInBackground("POST", "account/extra_info", params, HttpApi.FLAG_WITH_TOKEN, null, callback);
	}
}
