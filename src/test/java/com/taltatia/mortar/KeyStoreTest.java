/*
 * Checks that KeyStore writes each value to this app's store and to the stores of other launcher
 * apps signed with the same key. A revision is kept per key under the key name plus ~~rev, and a
 * read returns the value with the highest revision. A value must also survive both preference
 * stores being cleared. otherGame installs a package with the given signature, a data directory
 * beside this app's and a launcher entry, then opens its .UserStore preferences.
 */
package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyStoreTest {

    /** The store of another game installed on the device, signed with the given key. */
    private static SharedPreferences otherGame(Context app, String other, String key) throws Exception {
        PackageInfo pkg = new PackageInfo();
        pkg.signatures = new Signature[] {new Signature(key)};
        pkg.packageName = other;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = other;
        // The data directory sits next to this app's, so its store lies where this app's store
        // would be for that package name.
        pkg.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), other).getPath();
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = other;
        // Registered as a launcher activity, so the package is listed among apps answering MAIN
        // with the LAUNCHER category.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER), info);
        return app.createPackageContext(other, 0).getSharedPreferences(other + ".UserStore", Context.MODE_PRIVATE);
    }

    @Test
    public void valuesGoToEveryStoreAndTheFileAndTheNewestRevisionWins() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // from target 24 on, the platform refuses stores that other apps may read or write
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        // Signed 0a0b, the same key as com.taltatia.other, so that store is shared and
        // com.taltatia.copy is not.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b")};
        SharedPreferences other = otherGame(app, "com.taltatia.other", "0a0b");
        // a game of the same prefix signed by someone else is not read
        otherGame(app, "com.taltatia.copy", "0c0d").edit().putString("coins", "99").putInt("coins~~rev", 9).commit();
        // Revision 9 in the wrongly signed store would win if it were read, yet the value is still
        // empty.
        assertEquals("", KeyStore.GetValue("coins"));
        assertTrue(KeyStore.SetValue("coins", "10"));
        assertTrue(KeyStore.SetValue("coins", "20"));
        // Two writes give revisions 0 and then 1, so the shared store holds 20 with revision 1.
        assertEquals("20 1", other.getString("coins", null) + " " + other.getInt("coins~~rev", -1));
        other.edit().putString("coins", "30").putInt("coins~~rev", 5).commit();
        // Revision 5 written by the other game beats 1, so its value 30 wins.
        assertEquals("30", KeyStore.GetValue("coins"));
        // The conditional write only goes through when the current value equals the expected one,
        // and 20 is no longer current.
        assertFalse(KeyStore.SetValueIf("coins", "40", "20"));
        assertTrue(KeyStore.SetValueIf("coins", "40", "30"));
        Integer[] rev = {-1};
        assertEquals("40", KeyStore.GetValueEx("coins", rev));
        // The write after revision 5 is numbered 6.
        assertEquals(6, (int) rev[0]);
        app.getSharedPreferences(app.getPackageName() + ".UserStore", Context.MODE_PRIVATE).edit().clear().commit();
        other.edit().clear().commit();
        // Both preference stores are empty, yet 40 is still read, which must come from the file.
        assertEquals("40", KeyStore.GetValue("coins"));
        // For an absent key any expected value is accepted, and an empty expected value replaces
        // even the stored 1.
        assertTrue(KeyStore.SetValueIf("level", "1", "any"));
        assertTrue(KeyStore.SetValueIf("level", "2", ""));
        assertEquals("2", KeyStore.GetValue("level"));
    }
}
