/*
 * Plugin that initializes the GamePlatform SDK at application start, using api and private keys
 * read from the SDK configuration. It does this only when that SDK's classes are present in the
 * app.
 */
package com.dornero.android.amigo;

import android.content.Context;

import com.gionee.game.offlinesdk.AppInfo;
import com.gionee.game.offlinesdk.GamePlatform;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.Plugin;

public class Amigo extends Plugin {

    private static final String LOG_TAG = Amigo.class.getSimpleName();


    public void onApplicationCreate(Context context) {
        if (isEnable()) {
            AppInfo appInfo = new AppInfo();
            appInfo.setApiKey(SdkEnvironment.getInstance(context).getConfigValue("amigo_api_key"));
            appInfo.setPrivateKey(SdkEnvironment.getInstance(context).getConfigValue("amigo_private_key"));
            GamePlatform.init(context, appInfo);
        }
    }

    @Override
    protected void onInitialize(Context context) {

    }

    public boolean isEnable() {
        try {
            // Passing false loads the class without running its static initializers, so this only
            // tests whether the class is present.
            Class.forName("com.gionee.game.offlinesdk.GamePlatform", false, Amigo.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }
}
