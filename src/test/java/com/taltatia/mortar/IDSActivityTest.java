/*
 * Drives the game activity against local endpoints: a StandInServer with account, analytics and
 * payment handlers, a StandInEngine that records the calls it receives as text, and a GL10 from
 * StandInGL with fixed strings. setUp follows the order of a device start. It clears the
 * singletons, resets the engine, points both server URLs at the local server, creates the
 * application, sets up the activity, and then waits until the engine has received SetSdkInfo. The
 * tests then check the device-info string, the quit dialog, the purchase callbacks, the analytics
 * events and the device queries.
 */
package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;

import com.acying.dsms.DSms;
import com.calbedex.v2.config.SDKConfig;
import com.s1.lib.config.ServerConfig;
import com.s1.lib.internal.ResponseCache;

import java.util.Arrays;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.AccountEndpoints;
import standin.AnalyticsEndpoints;
import standin.PaymentEndpoints;
import standin.StandInEngine;
import standin.StandInGL;
import standin.StandInServer;
import testing.Fresh;
import testing.Settle;

@RunWith(RobolectricTestRunner.class)
public class IDSActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final GL10 gl = StandInGL.create();
    private StandInServer server;
    private AccountEndpoints accounts;
    private AnalyticsEndpoints analytics;
    private IDSActivity game;

    /** The start as the device runs it: the application, then the game's activity. */
    @Before
    public void setUp() throws Exception {
        Fresh.singletons();
        StandInEngine.reset();
        // Purchases come back unpaid unless a test switches the answer to PAID.
        DSms.answer = DSms.FAILED;
        server = new StandInServer();
        accounts = AccountEndpoints.install(server);
        analytics = AnalyticsEndpoints.install(server);
        PaymentEndpoints.install(server);
        // Both URLs are static and were nulled by Fresh, so they must be set again before the
        // application starts.
        ServerConfig.BASE_URL = server.url();
        SDKConfig.OFFICIAL_SERVER_URL = server.url();
        // Storing null under this key discards any reply an earlier test may have cached.
        ResponseCache.getInstance().put("account/basic_info", null);
        // Runs after the singletons and URLs are set, so the application's start uses this test's
        // server.
        app.onCreate();
        game = Robolectric.buildActivity(IDSActivity.class).setup().get();
        // The SDK info reaches the engine off the test thread, so setUp waits for it.
        engineGets("SetSdkInfo(");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void engineGets(String event) throws InterruptedException {
        // Waits for the text, then asserts it, so a timeout fails with the recorded events as its
        // message.
        Settle.until(() -> StandInEngine.events.toString().contains(event));
        assertTrue(StandInEngine.events.toString(), StandInEngine.events.toString().contains(event));
    }

    @Test
    public void theStartHandsTheSdkInfoToTheEngine() {
        // The id is that of the first account the account endpoints created during the start.
        assertEquals("[init(), SetSdkInfo(SGRZCS0100, " + accounts.accounts.get(0).id + ", " + Build.MODEL + ", "
                + Build.VERSION.RELEASE + ")]", StandInEngine.events.toString());
    }

    @Test
    public void deviceInfoHoldsTheDeviceValuesAndIsRebuiltOnlyAfterAnUpdate() {
        // With only the coarse permission granted, the string carries the network location (1.5,
        // 2.5) and leaves out the GPS location.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(1.5, 2.5));
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(3.5, 4.5));
        String info = game.getDeviceInfo();
        // Empty GL fields show that the string was built before any frame had read the GL strings.
        assertTrue(info, info.startsWith("platid=android&clientversion=1.0&systemsoftware=" + Build.VERSION.RELEASE
                + "&systemhardware=" + Build.HARDWARE + "&telecomoper="));
        assertTrue(info, info.contains("&longitude=1.5&latitude=2.5&screenwidth=")
                && info.contains("&glvendor=&glrender=&glversion=&deviceid="));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting the fine permission changes nothing yet: the earlier string is returned until
        // something rebuilds it.
        assertEquals(info, game.getDeviceInfo());
        game.onDrawFrame(gl); // SystemInit reads the GL strings and has the device info rebuilt
        info = game.getDeviceInfo();
        // After the rebuild, both locations appear in order, network first, and the GL fields hold
        // StandInGL's values.
        assertTrue(info, info.contains("&longitude=1.5&latitude=2.5&longitude=3.5&latitude=4.5&screenwidth=")
                && info.contains("&glvendor=StandIn&glrender=StandIn GL&glversion=OpenGL ES 2.0 StandIn&"));
    }

    private static Location at(double longitude, double latitude) {
        Location location = new Location("test");
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        return location;
    }

    @Test
    public void aQuitRequestShowsTheSdkExitDialogAndOnlyConfirmingQuits() throws Exception {
        // The first frame sets up the engine, so the quit request is handled on a later frame.
        game.onDrawFrame(gl);
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            // The flag makes the next frame ask to quit; the negative button is tried first, then
            // the positive one.
            StandInEngine.quit = true;
            game.onDrawFrame(gl);
            Settle.until(() -> true);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            Settle.until(() -> StandInEngine.events.toString().contains("confirmQuitRequest("));
            // Only the positive button leads to confirmQuitRequest(true); the negative one must
            // end in a false confirmation.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, StandInEngine.events.contains("confirmQuitRequest(true)"));
        }
    }

    @Test
    public void purchasesEndInTheEnginesCallbackUnpaidUnlessTheChannelPays() throws Exception {
        IDSPlatform.PurchaseProduct("gem_60");
        // With DSms.answer at FAILED, the callback reports false along with the product id.
        engineGets("PurchaseCallback(false, gem_60)");
        IDSPlatform.PurchaseProductWithDiscount("gem_300", 82, 0.8f);
        engineGets("PurchaseCallback(false, gem_300)");
        DSms.answer = DSms.PAID;
        // The same discounted purchase, now with a PAID answer, must report true.
        IDSPlatform.PurchaseProductWithDiscount("gem_300", 82, 0.8f);
        engineGets("PurchaseCallback(true, gem_300)");
    }

    @Test
    public void eachDLogReachesTheAnalyticsServerWithItsValues() throws Exception {
        IDSPlatform.DLogJavaMoneyFlow(1, 150, 50, 2, 3, 4, 5, "money");
        IDSPlatform.DLogJavaItemFlow(6, 7, 8, 9, 10, 11, 12, "item");
        IDSPlatform.DLogJavaItemMoneyFlow(13, 14, 15, 16, 17, 18, "itemmoney");
        IDSPlatform.DLogJavaPlayerExpFlow(19, 20, 21, 22, 23, 24, "exp");
        IDSPlatform.DLogJavaSnsFlow(25, 26, 27, 28, "sns");
        IDSPlatform.DLogJavaRoundFlow(29, 30, 31, 32, 33, 34, 35, "round");
        IDSPlatform.DLogJavaRoleFlow("r36", "hero", 37, "f", 38, 39, "role");
        IDSPlatform.DLogJavaCustomEventFlow("shop", "item", "sword", "custom");
        IDSPlatform.DLogJavaLoadingCompleted(40);
        IDSPlatform.DLogJavaEnterCompletedFlow("s41", "z42", "r43", 44, "u45", "enter");
        String[] expected = {"MoneyFlow AfterMoney=150", "MoneyFlow extStr1=money", "ItemFlow SubReason=11",
                "ItemMoneyFlow iMoneyType=18", "PlayerExpFlow ExpChange=19", "SnsFlow SNSSubType=28", "RoundFlow Gold=35",
                "RoleFlow VPERATIONTYPE=39", "CustomEventFlow EventParamValue=sword", "LoadingCompleted progress=40",
                "EnterCompletedFlow vGameUsersid=u45"};
        // Each expected entry splits on space and equals into event, key and value; for example
        // RoundFlow Gold=35 gives RoundFlow, Gold and 35, and matches an analytics event with that
        // name and field. The lock is held because the server's thread adds to the list.
        Predicate<String> posted = flow -> {
            String[] f = flow.split("[ =]");
            synchronized (analytics.events) {
                return analytics.events.stream().anyMatch(e -> f[0].equals(e.get("event")) && f[2].equals(e.get(f[1])));
            }
        };
        // Waits until every flow has arrived, then asserts each one alone, so a failure names the
        // missing flow.
        Settle.until(() -> Arrays.stream(expected).allMatch(posted));
        for (String flow : expected) {
            assertTrue(flow, posted.test(flow));
        }
    }

    @Test
    public void platformQueriesAnswerFromTheDevice() {
        assertEquals("1.0.1", IDSPlatform.getAppVersionName());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (long megabytes : new long[] {200, 300}) {
            // 200 MB must count as a weaker device and 300 MB as a better one, which puts the
            // threshold between them.
            memory.availMem = megabytes * 1024 * 1024;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
            assertEquals(megabytes > 256, IDSPlatform.IsBetterDevice());
        }
        for (String state : new String[] {Environment.MEDIA_MOUNTED, Environment.MEDIA_REMOVED}) {
            ShadowEnvironment.setExternalStorageState(state);
            // Only the mounted state counts as having an SD card; removed gives false.
            assertEquals(state.equals(Environment.MEDIA_MOUNTED), IDSPlatform.isHaveMountedSDCard());
        }
    }
}
