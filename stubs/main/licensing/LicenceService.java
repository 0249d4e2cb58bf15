/*
 * Stand-in for the licence service the game asks at its start (a store's licensing client). The
 * project has no licence key and makes none: every check is refused.
 */
package licensing;

import android.content.Context;

public final class LicenceService {

    public interface Callback {
        void onAnswer(boolean licensed, String reason);
    }

    private LicenceService() {
    }

    public static void check(Context context, Callback callback) {
        callback.onAnswer(false, "no licence for " + context.getPackageName());
    }
}
