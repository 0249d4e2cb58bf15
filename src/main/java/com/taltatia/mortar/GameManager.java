/*
 * Drives the native game library from GL callbacks. SystemInit runs its setup once: GL state, file
 * and sound managers, native init at the stored size and current language, GL strings saved on the
 * activity, then device info and license checks. Render drains queued key events into native code,
 * steps one frame and reacts to quit or restart requests; surface callbacks resize or resume
 * native code only after setup.
 */
package com.taltatia.mortar;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.KeyEvent;

import com.dornero.android.Skynet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameManager {

	private MortarGameActivity mActivity = null;

	private Context mContext = null;
	/**
	 * Guarded by its own monitor; RegisterKeyEvent fills it, Render empties it, and SystemInit
	 * clears it, dropping events queued before setup.
	 */
	private List<KeyEvent> mKeyEvents = new ArrayList<KeyEvent>();
	/**
	 * volatile so the value SystemInit sets is visible to any thread that calls the surface
	 * callbacks.
	 */
	private volatile boolean initialized = false;

	public static boolean UsingOpenSL = true; // OpenSL engine can be disabled on non-working implementations

	/**
	 * Start at 40x40; onSurfaceChanged overwrites them, and SystemInit passes the current pair to
	 * native code.
	 */
	private int mWidth = 40;
	private int mHeight = 40;

	/**
	 * Once set by a failed step or a restart request, every later Render returns at once.
	 */
	private boolean isFinished = false;

	private boolean isGameInitialized = false;
	private boolean isGameInitialized2 = false;

	public GameManager(Context c, MortarGameActivity activity) {
		mContext = c;
		mActivity = activity;
	}

	public void RegisterKeyEvent(KeyEvent e) {
		synchronized (mKeyEvents) {
			mKeyEvents.add(e);
		}
	}

	/**
	 * Uses the files dir, creating it if needed, else dataDir + "/files/"; the cache dir is passed
	 * as null when unavailable. If OpenSL can't start, sound falls back to the Java manager and
	 * UsingOpenSL is cleared.
	 */
	private void initFileSystem(Context c) {
		ApplicationInfo info = c.getApplicationInfo();
		String saveFileDir = null;
		String cacheFileDir = null;

		File saveDir = c.getFilesDir();
		if (saveDir != null && (saveDir.exists() || saveDir.mkdirs()))
			saveFileDir = saveDir.getAbsolutePath() + "/";
		else
			saveFileDir = info.dataDir + "/files/";

		Log.i("taltatia.Mortar.info", "Save file dir:  " + saveFileDir);

		File cacheDir = c.getCacheDir();
		if (cacheDir != null && (cacheDir.exists() || cacheDir.mkdirs())) {
			cacheFileDir = cacheDir.getAbsolutePath() + "/";
			Log.i("taltatia.Mortar.info", "Cache file dir: " + cacheFileDir);
		} else {
			Log.i("taltatia.Mortar.info", "Cache file dir: <NONE>");
		}

		NativeGameLib.InitFileManager(info.sourceDir, saveFileDir, cacheFileDir, false);
		if (!NativeGameLib.InitOpenSLSoundManager(c.getAssets())) {
			UsingOpenSL = false;
			NativeGameLib.InitJavaSoundManager();
			SoundManager.initSounds(c);
			Log.i("taltatia.Mortar.info", "Failed to load OpenSL, falling back to the bad/buggy sound engine");
		}
	}

	public void SystemInit(GL10 gl) {
		if (!initialized) {

			try {
				// initialize=true runs the class's static initializer; a missing class is ignored.
				Class.forName("com.taltatia.mortar.KeyStore",true,getClass().getClassLoader());
			} catch (Throwable e) {
				//... just continue on.
			}

			try {
				Class.forName("com.taltatia.mortar.Provider_MoPubBackend",true,getClass().getClassLoader());
			} catch (Throwable e) {
				//... just continue on.
			}

			// Client array state belongs to the GLES 1 fixed-function pipeline, so it is reset
			// only for version 1.
			if (NativeGameLib.GLESVersion() == 1) {
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			}
			gl.glFrontFace(GL10.GL_CCW);
			gl.glDisable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_CULL_FACE);

			initFileSystem(mContext);

			Log.i("taltatia.Mortar", "Current Language: " + Locale.getDefault().getLanguage());
			NativeGameLib.SystemInit(mWidth, mHeight, Locale.getDefault().getLanguage());

			// when done, check extensions
			Log.d("SystemInfo", "GL_RENDERER = " + gl.glGetString(GL10.GL_RENDERER));
			Log.d("SystemInfo", "GL_VENDOR = " + gl.glGetString(GL10.GL_VENDOR));
			Log.d("SystemInfo", "GL_VERSION = " + gl.glGetString(GL10.GL_VERSION));
			Log.i("SystemInfo", "GL_EXTENSIONS = " + gl.glGetString(GL10.GL_EXTENSIONS));

			// remember the GL vendor, renderer and version
			this.mActivity.s_glvendor = gl.glGetString(GL10.GL_VENDOR);
			this.mActivity.s_glrenderer = gl.glGetString(GL10.GL_RENDERER);
			this.mActivity.s_glversion = gl.glGetString(GL10.GL_VERSION);

			mActivity.IDS_UpdateDeviceInfo();

			mActivity.doLicenseCheck();

			synchronized (mKeyEvents) {
				mKeyEvents.clear();
			}
			// Set last, so if any step above throws, the next call repeats the whole setup.
			initialized = true;
		}
	}

	public void GameInit(){
		if (!isGameInitialized) {
			NativeGameLib.GameInit();
			isGameInitialized = true;
		}
	}

	public void GameInit2(){
		if (!isGameInitialized2) {
			NativeGameLib.GameInit2();
			isGameInitialized2 = true;
		}
	}

	/**
	 * Order per frame: cull state, key events, one native step, then the quit and restart checks,
	 * which still run on the frame where step returns false.
	 */
	public void Render(GL10 gl) {
		if (isFinished) {
			return;
		}

		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);
		gl.glDisable(GL10.GL_DEPTH_TEST);

		// Process all the queued-up key events
		synchronized(mKeyEvents) {
			for (KeyEvent keyEvent : mKeyEvents) {
				// Sends key code, down (only for ACTION_DOWN) and canceled (FLAG_CANCELED set);
				// for example a canceled key-up becomes (code, false, true).
				NativeGameLib.keyEvent(keyEvent.getKeyCode(), keyEvent.getAction() == KeyEvent.ACTION_DOWN, (keyEvent.getFlags() & KeyEvent.FLAG_CANCELED) != 0);
			}
			mKeyEvents.clear();
		}

		// Advance the game by one frame
		if (!NativeGameLib.step()) {
			mActivity.shutdownApp();
			isFinished = true;
		}

		// If the game requested to quit, ask the user to confirm
		if (NativeGameLib.gameRequestedQuit()) {
			// The exit dialog is shown on the UI thread; only a confirmed exit is reported to
			// native code, and canceling sends nothing.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Skynet.showExit(mActivity, new Skynet.ExitCallback(){
						@Override
						public void onExitConfirmed(){//直接退出游戏
							NativeGameLib.confirmQuitRequest(true);
						}
						@Override
						public void onExitCanceled() {
						}
					});
				}
			});
		}

		if (NativeGameLib.gameRequestedRestart()) {
			mActivity.restartApp();
			isFinished = true;
		}
	}

	/**
	 * Before setup the size is only stored for SystemInit; afterwards native SystemInit is rerun
	 * with it.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.i("taltatia.Mortar.info", "GameManager onSurfaceChanged width = " + width + ", height = "
				+ height);
		Log.i("taltatia.Mortar.info", "GameManager onSurfaceChanged mWidth = " + mWidth + ", mHeight = "
				+ mHeight);

		this.mWidth = width;
		this.mHeight = height;

		if (initialized) {
			NativeGameLib
					.SystemInit(width, height, Locale.getDefault().getLanguage());
		}
	}

	/**
	 * Does nothing until SystemInit has set initialized; after that it resumes native code and
	 * sound state.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (initialized) {
			NativeGameLib.onResume();
			SoundStateManager.onResume();
		}
	}
}
