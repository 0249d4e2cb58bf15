/*
 * The host's part of a start under Robolectric: launches the launcher activity of the manifest as
 * a device would (the application first), runs the main thread, and prints what the start
 * produced. The build's "pay" setting can be given with -Dpay=... . Run by the README's start
 * command; it is not one of the tests.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixlavik.android.impl.ui.IxlavikSplashActivity;
import com.ixlavik.lib.internal.PropertyReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        String pay = System.getProperty("pay");
        if (pay != null && !pay.isEmpty()) {
            PropertyReader.getInstance(RuntimeEnvironment.getApplication()).setProperty("pay", pay);
        }
        System.out.println("[start] application " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity splash = Robolectric.buildActivity(IxlavikSplashActivity.class).create().start().resume().get();
        System.out.println("[start] launcher " + splash.getClass().getName() + ", pay="
                + PropertyReader.getInstance(splash).getProperty("pay"));
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("[start] next activity " + (next == null ? "none" : next.getComponent().getClassName())
                + (splash.isFinishing() ? ", splash finished" : ""));
    }
}
