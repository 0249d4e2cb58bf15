/*
 * Checks the "standard" plugin fetched from PluginManager after Ixlavik.init. Its exit dialog
 * reports OK for the positive button and CANCEL for the negative one, and its feature flags follow
 * the "pay" property.
 */
package com.ixlavik.android.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.lib.internal.PropertyReader;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import testing.Fresh;

@RunWith(RobolectricTestRunner.class)
public class StandardPluginTest {

    private StandardPlugin standard;

    @Before
    public void setUp() {
        Fresh.singletons();
        Ixlavik.init(RuntimeEnvironment.getApplication());
        standard = (StandardPlugin) PluginManager.getInstance(RuntimeEnvironment.getApplication()).getPlugin("standard");
    }

    @Test
    public void theExitDialogReportsConfirmAndCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PluginResult.Status> told = new ArrayList<PluginResult.Status>();
        // Positive first, then negative, so the recorded statuses must read OK then CANCEL.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            standard.showExit(activity, result -> told.add(result.getStatus()));
            // The dialog is shown through the main looper, so it is idled before the latest dialog
            // is fetched.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
            dialog.getButton(button).performClick();
            // Idled again so the click's callback and the dismissal have both run before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        assertEquals("[OK, CANCEL]", told.toString());
    }

    @Test
    public void theFlagsFollowThePaySetting() {
        StringBuilder flags = new StringBuilder();
        // Traced: cm and CT give more, sound and operator, so the case of the value does not
        // matter. cu drops more. Any other value such as default keeps only sound.
        for (String pay : new String[] {"cm", "CT", "cu", "default"}) {
            PropertyReader.getInstance(RuntimeEnvironment.getApplication()).setProperty("pay", pay);
            flags.append(pay).append(standard.isMoreGameEnabled() ? " more" : "")
                    .append(standard.isSoundEnabled() ? " sound" : "")
                    .append(standard.isOperaterVersion() ? " operator" : "").append("; ");
        }
        assertEquals("cm more sound operator; CT more sound operator; cu sound operator; default sound; ", flags.toString());
    }
}
