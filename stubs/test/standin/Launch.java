/*
 * The host's part of a start under Robolectric: launches the launcher activity of the manifest as
 * a device would (the application first), follows the activities it starts to the game, with the
 * SDK servers played by StandInServer on loopback, drives the game's renderer for a few frames
 * with a GL stand-in, and prints what the start produced. The build's "pay" setting can be given
 * with -Dpay=... . Run by the README's start command; it is not one of the tests.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedex.v2.config.SDKConfig;
import com.dornero.android.Skynet;
import com.ixlavik.android.impl.ui.IxlavikSplashActivity;
import com.ixlavik.lib.internal.PropertyReader;
import com.s1.lib.config.ServerConfig;
import com.taltatia.mortar.IDSActivity;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        StandInEngine.reset();
        StandInServer server = new StandInServer();
        AccountEndpoints accounts = AccountEndpoints.install(server);
        PaymentEndpoints.install(server);
        AnalyticsEndpoints analytics = AnalyticsEndpoints.install(server);
        System.out.println("[start] stand-in server " + server.url() + " (accounts, payments, analytics)");
        ServerConfig.BASE_URL = server.url();
        SDKConfig.OFFICIAL_SERVER_URL = server.url();
        SDKConfig.DGC_SERVER_URL = server.url();
        String pay = System.getProperty("pay");
        if (pay != null && !pay.isEmpty()) {
            PropertyReader.getInstance(RuntimeEnvironment.getApplication()).setProperty("pay", pay);
        }
        System.out.println("[start] application " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = Robolectric.buildActivity(IxlavikSplashActivity.class).create().start().resume().get();
        System.out.println("[start] launcher " + activity.getClass().getName() + ", pay="
                + PropertyReader.getInstance(activity).getProperty("pay"));
        for (int hop = 0; hop < 3 && !(activity instanceof IDSActivity); hop++) {
            Intent next = next(activity);
            View shown = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            while (shown instanceof ViewGroup && ((ViewGroup) shown).getChildCount() > 0) {
                shown = ((ViewGroup) shown).getChildAt(0);
            }
            if (shown instanceof ImageView && ((ImageView) shown).getDrawable() != null) {
                System.out.println("[start] splash image shown, "
                        + ((ImageView) shown).getDrawable().getIntrinsicWidth() + "x"
                        + ((ImageView) shown).getDrawable().getIntrinsicHeight());
            }
            System.out.println("[start] next activity " + (next == null ? "none" : next.getComponent().getClassName())
                    + (activity.isFinishing() ? ", " + activity.getClass().getSimpleName() + " finished" : ""));
            if (next == null) {
                return;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).create().start().resume().get();
        }
        if (activity instanceof IDSActivity) {
            play((IDSActivity) activity);
            System.out.println("[start] server accounts " + accounts.accounts.size() + ", analytics events "
                    + analytics.events.size());
        }
        server.stop();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void play(IDSActivity game) throws InterruptedException {
        System.out.println("[start] SDK initialised: " + Skynet.isSdkInitCompleted());
        long end = System.currentTimeMillis() + 10000;
        while (!sdkInfoArrived() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        GL10 gl = StandInGL.create();
        game.onSurfaceCreated(gl, null);
        game.onSurfaceChanged(gl, 1280, 720);
        for (int i = 0; i < 3; i++) {
            game.onDrawFrame(gl);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (String event : StandInEngine.events) {
            System.out.println("[start] engine got " + event);
        }
        System.out.println("[start] frames stepped " + StandInEngine.frames);
        System.out.println("[start] device info " + game.getDeviceInfo());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("[start] licence answer: " + (dialog == null ? "none" : shadowOf(dialog).getMessage()));
    }

    private static boolean sdkInfoArrived() {
        for (String event : StandInEngine.events) {
            if (event.startsWith("SetSdkInfo(")) {
                return true;
            }
        }
        return false;
    }
}
