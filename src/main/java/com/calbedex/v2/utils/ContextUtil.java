/*
 * Static helpers over the Android context and two library utilities, used by the event builders
 * and the game. md5 is the shared hashing step: md5Sign applies it to a package's first signature,
 * and AssembleHandler applies it to the sign text. Every method reads device state at the moment
 * of the call and caches nothing.
 */
package com.calbedex.v2.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixlavik.lib.utils.AppUtils;
import com.s1.lib.utils.DeviceUtil;

import java.security.MessageDigest;

/**
 * What the analytics and the game ask of the device: installed apps and their signatures, the
 * network, the device id, permissions and the last known location.
 */
public final class ContextUtil {

    public static final int LOCATION_FINE = 1;
    public static final int LOCATION_COARSE = 2;

    private ContextUtil() {
    }

    public static boolean isApplicationInstalled(Context context, String packageName) {
        return AppUtils.isAppInstalled(context, packageName);
    }

    /**
     * The MD5 (lower-case hex) of the first signature of an installed package, or null.
     */
    public static String md5Sign(Context context, String packageName) {
        try {
            // GET_SIGNATURES asks the package manager to fill info.signatures. A package that is
            // not installed raises NameNotFoundException.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only the first signature counts, so a package signed with several certificates
            // yields the hash of one of them.
            return md5(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * MD5 of the bytes as lower-case hex.
     */
    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Masking with 0xff and formatting with %02x gives exactly two digits per byte;
                // for example, byte -1 becomes ff and 10 becomes 0a. The 16 digest bytes give 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is not expected. It is
            // rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The active network's type name (e.g. WIFI, MOBILE), or "none".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // isConnected is checked as well, so a network that is present but still connecting also
        // reports "none".
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }

    public static String getUUID(Context context) {
        return DeviceUtil.getUdid(context);
    }

    public static boolean checkPermission(Context context, String permission) {
        // checkCallingOrSelfPermission passes when either the IPC caller or this app itself holds
        // the permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The last known location of the GPS (LOCATION_FINE) or the network (LOCATION_COARSE)
     * provider, or null.
     */
    public static Location getLocation(Context context, int provider) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Any provider value other than LOCATION_FINE, including 0, picks the network provider.
        // Without the matching location permission, this call throws a SecurityException.
        return manager.getLastKnownLocation(provider == LOCATION_FINE
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
    }
}
