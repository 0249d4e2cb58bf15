/*
 * Holds the SDK's run mode, server URL and log flag as static state, and creates its
 * external-storage directories when the class loads. checkConfigIgnoreServer is the entry point.
 * With no local config file, it falls back to official mode with logging on. Otherwise checkConfig
 * decrypts the file with a key derived from the device, and applies the file's mode and debug flag
 * only when a particular app is installed and its signature hash matches a built-in constant. In
 * every other case the same fallback applies.
 */
package com.calbedex.v2.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.v2.utils.ContextUtil;
import com.s1.lib.util.StringCipher;
import com.s1.lib.util.LogUtil;
import com.s1.lib.utils.DeviceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

@SuppressLint("DefaultLocale")
public class SDKConfig
{
    public static final String TAG = "Dsv2Trackstat";
    public static final int OFFICIAL_MODE = 1;
    private static final int SANDBOX_MODE = 2;
    private static final int DEBUG_MODE = 3;
    private static final int TEST_MODE = 4;
    /**
     * Overwritten by every initDebugConfig call; the fallback path also sets it to true.
     */
    public static boolean DEBUG_VERSION = true;

    private static final String LOCAL_CONFIG = "config.data";

    /**
     * Its starting value is the same URL the DEBUG and TEST modes use; initMode replaces it once a
     * config check has run.
     */
    public static String DGC_SERVER_URL = "http://192.168.0.92:8008/";
    // the analytics server of the official mode (a setting; runs point it at their own server)
    public static String OFFICIAL_SERVER_URL = "http://stats.example/";

    /**
     * Holds whatever int initMode last received, which can fall outside the four constants when it
     * comes from the config.
     */
    public static int CURRENT_MODE = OFFICIAL_MODE;

    public static final String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/skynet";
    public static final String SDCARD_TRACK_DIR = "/v3";

    /**
     * Runs on first use of the class. mkdirs results are ignored, so if storage is missing or
     * unwritable the directories stay absent, and checkConfigIgnoreServer then finds no file and
     * falls back.
     */
    static
    {
        File root = new File(SDCARD_ROOT_DIR);
        if (!root.exists())
        {
            root.mkdirs();
        }
        File trackRoot = new File(root, SDCARD_TRACK_DIR);
        if (!trackRoot.exists())
        {
            trackRoot.mkdirs();
        }
    }

    /**
     * -1 marks "no config" and maps to official mode. For example, pf=2 sets the sandbox URL and
     * makes CURRENT_MODE 2. pf=7 matches no case, so the URL stays as it was while CURRENT_MODE
     * still becomes 7.
     */
    private static void initMode(int pf)
    {
        if (pf == -1)
        {
            pf = OFFICIAL_MODE;
        }

        switch (pf)
        {
            case OFFICIAL_MODE:
                DGC_SERVER_URL = OFFICIAL_SERVER_URL;
                break;
            case SANDBOX_MODE:
                DGC_SERVER_URL = "http://test.stats.example/";
                break;
            case DEBUG_MODE:
                DGC_SERVER_URL = "http://192.168.0.92:8008/";
                break;
            case TEST_MODE:
                DGC_SERVER_URL = "http://192.168.0.92:8008/";
                break;
            default:
                break;
        }

        CURRENT_MODE = pf;
    }

    public static void checkConfigIgnoreServer(Context context)
    {
        File f = new File(SDKConfig.SDCARD_ROOT_DIR + SDKConfig.SDCARD_TRACK_DIR,
                LOCAL_CONFIG);
        Log.i(TAG, "localFile=" + f.exists());
        if (f.exists())
        {
            SDKConfig.checkConfig(context);
        }
        else
        {
            SDKConfig.initDebugConfig(context, -1, true);
        }
    }

    /**
     * Reads the whole file with its line breaks dropped and decrypts it with a StringCipher keyed
     * by the device UDID. Any read or decrypt exception is logged and leaves config null, which
     * forces the fallback below.
     */
    public static void checkConfig(Context context)
    {
        Log.i(TAG, "=checkConfig=");
        File localFile = new File(SDKConfig.SDCARD_ROOT_DIR
                + SDKConfig.SDCARD_TRACK_DIR, LOCAL_CONFIG);
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();
        String config = null;
        try
        {
            reader = new BufferedReader(new FileReader(localFile));
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                result.append(line);
            }

            String configString = result.toString();
            if (!TextUtils.isEmpty(configString))
            {
                StringCipher cu = new StringCipher(DeviceUtil.getUdid(context));
                config = cu.decrypt(configString);
                LogUtil.e("Dsv2Trackstat", cu.encrypt(configString));
            }
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "读取切换环境配制出错", e);
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }

        // the config file is only honoured when the signed config app is installed
        String dlogSdkSign = "co" + "m.sk" + "yne" + "t.con" + "fig";
        boolean haveDlogSdk = ContextUtil.isApplicationInstalled(context, dlogSdkSign);
        String sign = ContextUtil.md5Sign(context, dlogSdkSign);
        StringBuilder needSign = new StringBuilder();
        needSign.append("952f6e9586887").append("fcd3cb1ed7f2")
                .append("4eb919e");
        // All four conditions must hold: the app is installed, the decrypted config is non-empty,
        // a signature hash was obtained, and its lower-cased form equals the constant assembled
        // above.
        if (haveDlogSdk && !TextUtils.isEmpty(config) && !TextUtils.isEmpty(sign)
                && sign.toLowerCase().equals(needSign.toString()))
        {
            // The file is checked again, so a file removed after reading also leads to the
            // fallback.
            if (localFile.exists())
            {
                // The decrypted text supplies pf and debug through InitConfig.
                InitConfig ic = new InitConfig(config);
                initDebugConfig(context, ic.pf, ic.debug);
                return;
            }
        }

        // Reached whenever any condition fails, with the same result as having no file: official
        // mode with logging on.
        initDebugConfig(context, -1, true);
    }

    public static String getCommonCheckUrl () {
        return null;
    }

    /**
     * The only place where mode and DEBUG_VERSION change; the mode is applied first, then the
     * flag.
     */
    private static void initDebugConfig(Context context,int pf,boolean debug) {

        Log.i(TAG, "initDebugConfig=" + pf+", openLog="+debug);

        initMode(pf);
        DEBUG_VERSION = debug;

    }
}
