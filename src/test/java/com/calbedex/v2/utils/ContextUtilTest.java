/*
 * Checks that ContextUtil.getLocation chooses the provider by its second argument: 1 returns the
 * GPS provider's last known fix and 2 returns the network provider's. Both location permissions
 * are granted first. The shadow LocationManager is given fixes with different latitudes, 31.2 and
 * 39.9, so each result shows which provider it came from.
 */
package com.calbedex.v2.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextUtilTest {

    @Test
    public void locationOneIsTheGpsAndTwoTheNetworkFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(31.2);
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(39.9);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);

        // The delta is 0, so each latitude set above must come back unchanged.
        assertEquals(31.2, ContextUtil.getLocation(app, 1).getLatitude(), 0);
        assertEquals(39.9, ContextUtil.getLocation(app, 2).getLatitude(), 0);
    }
}
