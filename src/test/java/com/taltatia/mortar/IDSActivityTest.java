package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInEngine;
import standin.StandInGL;
import standin.StandInServer;
import testing.Fresh;

@RunWith(RobolectricTestRunner.class)
public class IDSActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final GL10 gl = StandInGL.create();
    private StandInServer server;
    private IDSActivity game;

    @Before
    public void setUp() throws Exception {
        Fresh.singletons();
        StandInEngine.reset();
        server = new StandInServer();
        game = Robolectric.buildActivity(IDSActivity.class).create().start().resume().get();
        for (int i = 0; i < 100 && !StandInEngine.events.toString().contains("SetSdkInfo"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStartHandsTheSdkInfoToTheEngine() {
        assertEquals("init()", StandInEngine.events.get(0));
        assertTrue(StandInEngine.events.toString(), StandInEngine.events.contains(
                "SetSdkInfo(SGRZCS0100, 42, " + Build.MODEL + ", " + Build.VERSION.RELEASE + ")"));
    }

    @Test
    public void deviceInfoHoldsTheDeviceValuesAndIsRebuiltOnlyAfterAnUpdate() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(1.5, 2.5));
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(3.5, 4.5));
        String info = game.getDeviceInfo();
        assertTrue(info, info.startsWith("platid=android&clientversion=1.0&systemsoftware=" + Build.VERSION.RELEASE
                + "&systemhardware=" + Build.HARDWARE + "&telecomoper="));
        assertTrue(info, info.contains("&devicebrand=" + Build.BRAND + "&deviceudid="));
        assertTrue(info, info.contains("&longitude=1.5&latitude=2.5&screenwidth="));
        assertTrue(info, info.contains("&glvendor=&glrender=&glversion=&deviceid="));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(info, game.getDeviceInfo());
        game.onDrawFrame(gl); // SystemInit reads the GL strings and has the device info rebuilt
        info = game.getDeviceInfo();
        assertTrue(info, info.contains("&longitude=1.5&latitude=2.5&longitude=3.5&latitude=4.5&screenwidth="));
        assertTrue(info, info.contains("&glvendor=StandIn&glrender=StandIn GL&glversion=OpenGL ES 2.0 StandIn&"));
    }

    private static Location at(double longitude, double latitude) {
        Location location = new Location("test");
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        return location;
    }

    @Test
    public void platformQueriesAnswerFromTheDevice() {
        assertEquals("1.0.1", IDSPlatform.getAppVersionName());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 200L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertFalse(IDSPlatform.IsBetterDevice());
        memory.availMem = 300L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertTrue(IDSPlatform.IsBetterDevice());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(IDSPlatform.isHaveMountedSDCard());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(IDSPlatform.isHaveMountedSDCard());
    }
}
