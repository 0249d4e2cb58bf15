package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.Arrays;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInEngine;
import standin.StandInGL;
import testing.Fresh;

@RunWith(RobolectricTestRunner.class)
public class MortarGameActivityTest {

    private final GL10 gl = StandInGL.create();
    private MortarGameActivity activity;

    @Before
    public void setUp() {
        Fresh.singletons();
        StandInEngine.reset();
        activity = Robolectric.buildActivity(MortarGameActivity.class).create().start().resume().get();
    }

    private void frame() {
        activity.onDrawFrame(gl);
    }

    @Test
    public void firstFrameInitialisesTheEngineWithTheSurfaceSize() {
        String lang = Locale.getDefault().getLanguage();
        activity.onSurfaceCreated(gl, null);
        activity.onSurfaceChanged(gl, 800, 480);
        assertTrue(StandInEngine.events.isEmpty());
        frame();
        assertTrue(StandInEngine.events.get(0).startsWith("InitFileManager("));
        assertEquals(Arrays.asList("InitOpenSLSoundManager()", "SystemInit(800, 480, " + lang + ")", "GameInit()", "GameInit2()"),
                StandInEngine.events.subList(1, 5));
        assertEquals("StandIn", activity.s_glvendor);
        assertEquals("OpenGL ES 2.0 StandIn", activity.s_glversion);
        assertEquals(1, StandInEngine.frames);
        // the licence service refuses: the player is told and can only leave
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.licence_refused), shadowOf(refused).getMessage().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        StandInEngine.events.clear();
        activity.onSurfaceChanged(gl, 1280, 720);
        activity.onSurfaceCreated(gl, null);
        frame();
        assertEquals(Arrays.asList("SystemInit(1280, 720, " + lang + ")", "onResume()"), StandInEngine.events);
    }

    @Test
    public void keysQueuedBetweenFramesReachTheEngineInTheNextFrame() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame(); // keys before the engine is set up are dropped
        StandInEngine.events.clear();
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(StandInEngine.events.isEmpty());
        frame();
        assertEquals(Arrays.asList("keyEvent(19, true, false)", "keyEvent(19, false, false)"), StandInEngine.events);
        frame();
        assertEquals(2, StandInEngine.events.size());
    }

    @Test
    public void aFailedStepEndsTheLoop() {
        frame();
        StandInEngine.stepFails = true;
        frame();
        assertTrue(activity.isFinishing());
        frame();
        assertEquals(2, StandInEngine.frames);
    }

    @Test
    public void aRestartRequestStartsTheGameAgainAndEndsTheLoop() {
        frame();
        StandInEngine.restart = true;
        frame();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.ixlavik.android.impl.ui.IxlavikSplashActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        frame();
        assertEquals(2, StandInEngine.frames);
    }

    @Test
    public void withoutOpenSLTheJavaSoundPathIsSetUp() {
        StandInEngine.openSL = false;
        frame();
        assertTrue(StandInEngine.events.contains("InitJavaSoundManager()"));
        assertFalse(GameManager.UsingOpenSL);
        assertNotNull(SoundManager.sSoundPool);
    }
}
