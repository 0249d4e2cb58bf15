/*
 * Declares the entry points of the native engine. The static block loads the "mortar" library the
 * first time the class is used. If the library is missing, that first use fails with
 * UnsatisfiedLinkError.
 */
package com.taltatia.mortar;

import android.content.res.AssetManager;

/**
 * The Java side of the native game engine: GameManager calls these from the GL thread.
 */
public class NativeGameLib {

	static {
		System.loadLibrary("mortar");
	}

	public static native void InitFileManager(String apkPath, String saveDir, String cacheDir, boolean external);

	public static native boolean InitOpenSLSoundManager(AssetManager assets);

	public static native void InitJavaSoundManager();

	public static native int GLESVersion();

	public static native void SystemInit(int width, int height, String language);

	public static native void GameInit();

	public static native void GameInit2();

	public static native void keyEvent(int keyCode, boolean pressed, boolean canceled);

	public static native boolean step();

	public static native boolean gameRequestedQuit();

	public static native void confirmQuitRequest(boolean quit);

	public static native boolean gameRequestedRestart();

	public static native void onResume();
}
