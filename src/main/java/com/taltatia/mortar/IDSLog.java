/*
 * Logs at info level under one tag. setIsOpened switches it for the whole process, and it starts
 * switched off.
 */
package com.taltatia.mortar;

import android.util.Log;

/**
 * The game's log: lines are written only while it is opened.
 */
public class IDSLog {

	private static final String TAG = "IDSLog";

	private static boolean isOpened = false;

	public static void setIsOpened(boolean opened) {
		isOpened = opened;
	}

	public static void writeLog(String msg) {
		if (isOpened) {
			Log.i(TAG, msg);
		}
	}
}
