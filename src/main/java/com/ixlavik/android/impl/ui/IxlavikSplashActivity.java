/*
 * Chooses the first screen from the "pay" property. For "cm" and "cu" it starts the carrier SDK's
 * opening activity, found by reflection, and then finishes. For "ct" and "baidu_dk" it shows an
 * ImageView inside a ViewAnimator and hands that view to a splash thread. Any other value starts
 * the game activity named by the g_class_name string resource. SdkConfig.preInit runs when the
 * class is loaded, before SdkConfig.init runs in onCreate.
 */
package com.ixlavik.android.impl.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.ixlavik.lib.internal.PropertyReader;

public class IxlavikSplashActivity extends Activity {

    static {
        com.ixlavik.lib.config.SdkConfig.preInit();
    }

    ViewAnimator animator;
    Runnable nextTask = new SplashTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.ixlavik.lib.config.SdkConfig.init();

        // The "pay" property must be present. Each comparison ignores case, so "CM" and "cm" take
        // the same branch.
        String pay = PropertyReader.getInstance(this).getProperty("pay");
        if (pay.equalsIgnoreCase("cm")) {

            Class<?> clazz;

            try {
                // The ui package is tried first and the api package second; if neither class
                // exists, the activity fails with a RuntimeException.
                clazz = Class.forName("cn.cmgame.billing.ui.GameOpenActivity");
            } catch (Exception e) {
                try {
                    clazz = Class.forName("cn.cmgame.billing.api.GameOpenActivity");
                } catch (ClassNotFoundException e1) {
                    throw new RuntimeException("cm jar not found");
                }
            }

            Intent intent = new Intent(IxlavikSplashActivity.this, clazz);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // finish removes the splash from the back stack once the SDK activity has been
            // started.
            finish();

        } else if (pay.equalsIgnoreCase("ct")) {
            // The ct and baidu_dk branches build the same view tree and differ only in the thread
            // they start. Views slide in from the left and out to the right, and the first view is
            // animated too.
            animator = new ViewAnimator(this);
            setContentView(animator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            animator.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
            animator.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
            animator.setAnimateFirstView(true);
            ImageView view = new ImageView(this);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            animator.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // This branch does not finish the activity itself.
            new CtSplashThread(this, view).start();

        } else if (pay.equalsIgnoreCase("baidu_dk")) {
            animator = new ViewAnimator(this);
            setContentView(animator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            animator.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
            animator.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
            animator.setAnimateFirstView(true);
            ImageView view = new ImageView(this);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            animator.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            new BaiduSplashThread(this, view).start();

        } else if (pay.equalsIgnoreCase("cu")) {

            Class<?> clazz;

            try {
                clazz = Class.forName("com.unicom.dcLoader.welcomeview");
            } catch (Exception e) {
                try {
                    clazz = Class.forName("com.unicom.dcLoader.welcomeview");
                } catch (ClassNotFoundException e1) {
                    // Without the welcome view class, the activity fails with a RuntimeException
                    // instead of starting the game.
                    throw new RuntimeException("cu jar not found");
                }
            }

            Intent intent = new Intent(IxlavikSplashActivity.this, clazz);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

        } else {
            startGameAndFinish();
        }
    }

    /**
     * Looks up the launch activity's class name in the g_class_name string and starts that
     * activity inside this package.
     */
    final void startGameAndFinish() {
        try {
            String pkg = getPackageName();
            // getIdentifier returns 0 when no resource matches. In that case, for a package pkg,
            // the id is read from the static field pkg.R$string.g_class_name.
            int identifier = getResources().getIdentifier("g_class_name", "string", pkg);
            // fall back to the generated R class when the resource lookup fails
            int resId = identifier == 0
                    ? Class.forName(pkg + ".R$string").getField("g_class_name").getInt(null) : identifier;
            String className = getString(resId);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, className));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } catch (Throwable e) {
            e.printStackTrace();
            throw new RuntimeException("does your package include file res/values/g_strings.xml?");
        }
    }
}
