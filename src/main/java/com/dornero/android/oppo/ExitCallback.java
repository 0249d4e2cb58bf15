/*
 * Exit callback given to GameCenterSDK.onExit by Oppo.exit; when the SDK calls exitGame, it logs
 * and ends the game process for the stored activity.
 */
package com.dornero.android.oppo;

import android.app.Activity;
import android.util.Log;

import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.util.AppUtil;

final class ExitCallback implements GameExitCallback {
	final Oppo oppo;
	final Activity activity;

	ExitCallback(Oppo oppo, Activity activity) {
		this.oppo = oppo;
		this.activity = activity;
	}

	public final void exitGame() {
		Log.d(Oppo.LOG_TAG, "OPPO_exit");
		AppUtil.exitGameProcess(this.activity);
	}
}
