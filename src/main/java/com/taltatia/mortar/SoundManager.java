/*
 * Holds the one SoundPool shared across the process; SoundStateManager pauses and resumes it.
 */
package com.taltatia.mortar;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * The Java sound path, used when the engine cannot open OpenSL: the pool the engine's sounds play
 * in.
 */
public class SoundManager {

	/**
	 * At most eight sounds play at once; starting another makes SoundPool stop a lower-priority
	 * stream.
	 */
	private static final int MAX_STREAMS = 8;

	static SoundPool sSoundPool = null;

	public static void initSounds(Context c) {
		if (sSoundPool == null) {
			sSoundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS)
					.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
					.build();
		}
	}
}
