/*
 * Calls the game activity's GL callbacks by hand with a GL10 from StandInGL and checks which calls
 * reach the recording StandInEngine. The engine is set up on the first drawn frame, not on surface
 * creation or a size change, and later size changes and surface re-creation are passed on to it.
 * Key events wait in a queue for the next frame. A failed step or a restart request ends the loop
 * and finishes the activity, and a refused licence also ends the game once its dialog is
 * confirmed.
 */
package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
        activity = Robolectric.buildActivity(MortarGameActivity.class).setup().get();
    }

    @Test
    public void firstFrameSetsUpTheEngineWithTheSurfaceSizeAndTheRefusedLicenceEndsTheGame() {
        String lang = Locale.getDefault().getLanguage();
        // With openSL off, both sound managers are still initialized, but UsingOpenSL stays false.
        StandInEngine.openSL = false;
        activity.onSurfaceCreated(gl, null);
        activity.onSurfaceChanged(gl, 800, 480);
        assertTrue(StandInEngine.events.isEmpty());
        activity.onDrawFrame(gl);
        // subList(1, 6) skips the event recorded before the setup steps; the size passed to
        // SystemInit is the last one given to onSurfaceChanged.
        assertEquals(Arrays.asList("InitOpenSLSoundManager()", "InitJavaSoundManager()", "SystemInit(800, 480, " + lang + ")",
                "GameInit()", "GameInit2()"), StandInEngine.events.subList(1, 6));
        assertFalse(GameManager.UsingOpenSL);
        assertEquals("StandIn OpenGL ES 2.0 StandIn", activity.s_glvendor + " " + activity.s_glversion);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.licence_refused), shadowOf(refused).getMessage().toString());
        StandInEngine.events.clear();
        // Once set up, a size change calls SystemInit again with the new size, and re-creating the
        // surface then calls onResume.
        activity.onSurfaceChanged(gl, 1280, 720);
        activity.onSurfaceCreated(gl, null);
        assertEquals(Arrays.asList("SystemInit(1280, 720, " + lang + ")", "onResume()"), StandInEngine.events);
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing happens only after the main looper runs the work queued by the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keysQueuedBetweenFramesReachTheEngineInTheNextFrame() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onDrawFrame(gl); // keys before the engine is set up are dropped
        StandInEngine.events.clear();
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        // Neither key reaches the engine outside a frame.
        assertTrue(StandInEngine.events.isEmpty());
        activity.onDrawFrame(gl);
        activity.onDrawFrame(gl);
        // The frames themselves record no event, so only the two queued events appear, in order;
        // 19 is KEYCODE_DPAD_UP.
        assertEquals(Arrays.asList("keyEvent(19, true, false)", "keyEvent(19, false, false)"), StandInEngine.events);
    }

    @Test
    public void aFailedStepOrARestartRequestEndsTheLoop() {
        // Run 0 makes the step fail and run 1 asks for a restart, each on a newly built activity.
        for (int run = 0; run < 2; run++) {
            StandInEngine.reset();
            activity = Robolectric.buildActivity(MortarGameActivity.class).setup().get();
            activity.onDrawFrame(gl);
            StandInEngine.stepFails = run == 0;
            StandInEngine.restart = run == 1;
            activity.onDrawFrame(gl);
            activity.onDrawFrame(gl);
            // Across three drawn frames the count stops at 2, and the activity is finishing.
            assertEquals(2, StandInEngine.frames);
            assertTrue(activity.isFinishing());
        }
        // The activity left from the restart run is the one that started this class.
        assertEquals("com.ixlavik.android.impl.ui.IxlavikSplashActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
