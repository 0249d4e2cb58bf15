/*
 * Stand-in for China Mobile's game billing splash (cn.cmgame.billing.api.GameOpenActivity), which
 * the splash activity starts by name for the "cm" build. The carrier's screen is not rebuilt: this
 * one opens the game's activity (string g_class_name) at once and finishes, as the carrier's does
 * after its logo.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public class GameOpenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getPackageName();
        String game = getString(getResources().getIdentifier("g_class_name", "string", pkg));
        startActivity(new Intent().setComponent(new ComponentName(pkg, game)));
        finish();
    }
}
