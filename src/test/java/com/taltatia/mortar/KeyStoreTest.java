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

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Fresh;

@RunWith(RobolectricTestRunner.class)
public class KeyStoreTest {

    private static final String OTHER = "com.taltatia.other";

    @Before
    public void setUp() {
        Fresh.singletons();
    }

    private SharedPreferences otherStore() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = OTHER;
        info.activityInfo.name = OTHER + ".Main";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = OTHER;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = OTHER;
        pkg.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), OTHER).getPath();
        shadowOf(app.getPackageManager()).installPackage(pkg);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        return app.createPackageContext(OTHER, 3).getSharedPreferences(OTHER + ".UserStore", Context.MODE_PRIVATE);
    }

    @Test
    public void valuesGoToEveryStoreAndTheNewestRevisionWins() throws Exception {
        SharedPreferences other = otherStore();
        assertEquals("", KeyStore.GetValue("coins"));
        assertTrue(KeyStore.SetValue("coins", "10"));
        assertEquals("10", other.getString("coins", null));
        assertEquals(0, other.getInt("coins~~rev", -1));
        assertTrue(KeyStore.SetValue("coins", "20"));
        assertEquals(1, other.getInt("coins~~rev", -1));
        // another game of the maker wrote a newer revision
        other.edit().putString("coins", "30").putInt("coins~~rev", 5).commit();
        assertEquals("30", KeyStore.GetValue("coins"));
        assertTrue(KeyStore.SetValue("coins", "40"));
        Integer[] rev = {-1};
        assertEquals("40", KeyStore.GetValueEx("coins", rev));
        assertEquals(6, (int) rev[0]);
    }

    @Test
    public void theFileHoldsTheValueWhenTheStoresLoseIt() {
        assertTrue(KeyStore.SetValue("name", "ada"));
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + ".UserStore", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("ada", KeyStore.GetValue("name"));
    }

    @Test
    public void setValueIfChangesOnlyAMatchingOrMissingValue() {
        assertTrue(KeyStore.SetValueIf("level", "1", "whatever"));
        assertFalse(KeyStore.SetValueIf("level", "2", "5"));
        assertEquals("1", KeyStore.GetValue("level"));
        assertTrue(KeyStore.SetValueIf("level", "2", "1"));
        assertTrue(KeyStore.SetValueIf("level", "3", ""));
        assertEquals("3", KeyStore.GetValue("level"));
    }
}
