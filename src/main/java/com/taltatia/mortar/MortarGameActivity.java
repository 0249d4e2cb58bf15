/*
 * Hosts the game. onCreate builds the GameManager and a GL view that uses this activity as its
 * renderer. The renderer callbacks run on the GL thread and pass straight to GameManager, and so
 * do key presses and releases. shutdownApp and restartApp post to the UI thread, so the GL thread
 * can call them. doLicenseCheck ends in shutdownApp when the licence is refused.
 */
package com.taltatia.mortar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.dornero.android.Skynet;

import licensing.LicenceService;

/**
 * The game's base activity: a GL view whose renderer hands the surface and each frame to the
 * GameManager, and key events queued for the next frame.
 */
public class MortarGameActivity extends Activity implements GLSurfaceView.Renderer {

	private static final String TAG = "taltatia.Mortar";

	/** Written by GameManager.SystemInit from the GL context. */
	public String s_glvendor = "";
	public String s_glrenderer = "";
	public String s_glversion = "";

	protected GLSurfaceView mGLView;
	protected GameManager mGameManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGameManager = new GameManager(this, this);
		mGLView = new GLSurfaceView(this);
		// The client version must be set before setRenderer. Asking NativeGameLib for it loads the
		// native library here at the latest.
		mGLView.setEGLContextClientVersion(NativeGameLib.GLESVersion());
		mGLView.setRenderer(this);
		setContentView(mGLView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops rendering on the GL thread and pauses the Java sound pool, if one was made.
		mGLView.onPause();
		SoundStateManager.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}

	/** A payment screen's result goes back to the SDK that opened it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Skynet.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mGameManager.onSurfaceCreated(gl, config);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mGameManager.onSurfaceChanged(gl, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// GameManager is handed all four steps on every frame, in this order: setup from the GL
		// context, the two game setup steps, then rendering.
		mGameManager.SystemInit(gl);
		mGameManager.GameInit();
		mGameManager.GameInit2();
		mGameManager.Render(gl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		mGameManager.RegisterKeyEvent(event);
		// Returning true marks every key as handled, so the activity's own handling, such as Back
		// finishing it, never runs. onKeyUp does the same.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		mGameManager.RegisterKeyEvent(event);
		return true;
	}

	/** Called once the GL strings are known; IDSActivity rebuilds its device info. */
	public void IDS_UpdateDeviceInfo() {
	}

	/** Asks the licence service; a refused game tells the player and can only be left. */
	public void doLicenseCheck() {
		LicenceService.check(this, new LicenceService.Callback() {
			@Override
			public void onAnswer(boolean licensed, final String reason) {
				Log.i(TAG, "licence check: " + (licensed ? "licensed" : "refused, " + reason));
				if (!licensed) {
					// The answer may arrive off the UI thread, so the dialog is built on it; a
					// licensed answer only logs.
					runOnUiThread(new Runnable() {
						public void run() {
							// Not cancelable, so the only way out is the exit button, which ends
							// the game through shutdownApp.
							new AlertDialog.Builder(MortarGameActivity.this)
									.setMessage(R.string.licence_refused)
									.setCancelable(false)
									.setPositiveButton(R.string.licence_exit, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											shutdownApp();
										}
									}).show();
						}
					});
				}
			}
		});
	}

	/** Ends the game: the engine stopped stepping or the player left. */
	public void shutdownApp() {
		runOnUiThread(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	/** Starts the game again from its launcher and closes this activity. */
	public void restartApp() {
		runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
				// NEW_TASK together with CLEAR_TOP starts the launcher activity afresh, and finish
				// then closes this one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
