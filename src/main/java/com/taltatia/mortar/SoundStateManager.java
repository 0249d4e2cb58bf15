/*
 * Both calls do nothing until SoundManager.initSounds has made the pool; autoPause and autoResume
 * act on all its streams.
 */
package com.taltatia.mortar;

/**
 * Pauses the Java sound path with the activity and resumes it when the game comes back.
 */
public class SoundStateManager {

	public static void onPause() {
		if (SoundManager.sSoundPool != null) {
			SoundManager.sSoundPool.autoPause();
		}
	}

	public static void onResume() {
		if (SoundManager.sSoundPool != null) {
			SoundManager.sSoundPool.autoResume();
		}
	}
}
