/*
 * Stand-in for the game's native engine under Robolectric: answers NativeGameLib's natives with
 * plain values (OpenSL opens, GLES 2, a frame steps; no quit or restart unless a run asks) and
 * records what the game hands the engine in `events`. Registered in robolectric.properties.
 */
package standin;

import android.content.res.AssetManager;

import com.taltatia.mortar.NativeGameLib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeGameLib.class)
public class StandInEngine {

    /** What the game handed over, as "Name(arg, arg)". */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static int frames;
    /** What a run asks of the engine; a quit or restart request is answered once. */
    public static boolean openSL = true;
    public static boolean stepFails;
    public static boolean quit;
    public static boolean restart;

    public static void reset() {
        events.clear();
        frames = 0;
        openSL = true;
        stepFails = quit = restart = false;
    }

    static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(args[i]);
        }
        events.add(sb.append(')').toString());
    }

    @Implementation
    protected static void InitFileManager(String apkPath, String saveDir, String cacheDir, boolean external) {
        record("InitFileManager", apkPath, saveDir, cacheDir, external);
    }

    @Implementation
    protected static boolean InitOpenSLSoundManager(AssetManager assets) {
        record("InitOpenSLSoundManager");
        return openSL;
    }

    @Implementation
    protected static void InitJavaSoundManager() {
        record("InitJavaSoundManager");
    }

    @Implementation
    protected static int GLESVersion() {
        return 2;
    }

    @Implementation
    protected static void SystemInit(int width, int height, String language) {
        record("SystemInit", width, height, language);
    }

    @Implementation
    protected static void GameInit() {
        record("GameInit");
    }

    @Implementation
    protected static void GameInit2() {
        record("GameInit2");
    }

    @Implementation
    protected static void keyEvent(int keyCode, boolean pressed, boolean canceled) {
        record("keyEvent", keyCode, pressed, canceled);
    }

    @Implementation
    protected static boolean step() {
        frames++;
        return !stepFails;
    }

    @Implementation
    protected static boolean gameRequestedQuit() {
        boolean asked = quit;
        quit = false;
        return asked;
    }

    @Implementation
    protected static void confirmQuitRequest(boolean confirmed) {
        record("confirmQuitRequest", confirmed);
    }

    @Implementation
    protected static boolean gameRequestedRestart() {
        boolean asked = restart;
        restart = false;
        return asked;
    }

    @Implementation
    protected static void onResume() {
        record("onResume");
    }
}
