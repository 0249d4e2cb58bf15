/*
 * Checks which screen the splash activity opens next for each value of the "pay" property. launch
 * writes the property and creates the activity, and nextStarted reads the class it started.
 * Carrier builds go straight to a carrier screen. Telecom and Baidu builds first show an image and
 * only later open the game.
 */
package com.ixlavik.android.impl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.ixlavik.lib.internal.PropertyReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.Fresh;

@RunWith(RobolectricTestRunner.class)
public class IxlavikSplashActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Runs first in every setUp in these tests, before the application or any SDK singleton is
        // fetched.
        Fresh.singletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * A null pay leaves the property untouched, so the default build is what gets tested. Only
     * create() is run, so the routing happens during onCreate.
     */
    private IxlavikSplashActivity launch(String pay) {
        if (pay != null) {
            PropertyReader.getInstance(app).setProperty("pay", pay);
        }
        ActivityController<IxlavikSplashActivity> controller = Robolectric.buildActivity(IxlavikSplashActivity.class);
        return controller.create().get();
    }

    /**
     * Takes the next started intent off the shadow's queue, so a second call sees the one after
     * it. Returns null when nothing was started.
     */
    private static String nextStarted(IxlavikSplashActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void defaultBuildStartsTheGameAtOnce() {
        IxlavikSplashActivity activity = launch(null);
        assertEquals("com.taltatia.mortar.IDSActivity", nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void carrierBuildsStartTheCarrierScreens() {
        IxlavikSplashActivity cm = launch("cm");
        assertEquals("cn.cmgame.billing.api.GameOpenActivity", nextStarted(cm));
        assertTrue(cm.isFinishing());
        // The upper-case "CU" checks that the value is matched regardless of case.
        IxlavikSplashActivity cu = launch("CU");
        assertEquals("com.unicom.dcLoader.welcomeview", nextStarted(cu));
    }

    @Test
    public void telecomAndBaiduBuildsShowTheirSplashThenTheGame() throws Exception {
        for (String pay : new String[] {"ct", "baidu_dk"}) {
            IxlavikSplashActivity activity = launch(pay);
            // Held before waiting so the later check sees the image that was on screen during the
            // splash.
            ImageView image = (ImageView) activity.animator.getChildAt(0);
            assertNull(shadowOf(activity).peekNextStartedActivity());
            // The splash delay runs on real time, so this polls for up to ten seconds, idling the
            // main looper every 100 ms until the game is started.
            long end = System.currentTimeMillis() + 10000;
            while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(pay, image.getDrawable());
            assertEquals("com.taltatia.mortar.IDSActivity", nextStarted(activity));
            assertTrue(activity.isFinishing());
        }
    }
}
