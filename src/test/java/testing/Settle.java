/*
 * Holds no state: until and views are independent static test helpers, the first driving
 * Robolectric's paused main looper and the second collecting a view tree into the caller's list.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the paused main looper while background requests finish, until a condition holds (at most
 * 10 s); finds the views of a window.
 */
public final class Settle {

    private Settle() {
    }

    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The looper is idled once before the first check, so tasks already posted run even if the
        // condition then holds at once. On timeout the method returns without failing, so the
        // caller must check the condition itself.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep gives threads off the main looper time to finish and post their results,
            // and the next idle runs what they posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The view and all views under it. */
    public static List<View> views(View view, List<View> into) {
        // The parent is added before its children are walked, depth first, so the list is in
        // pre-order. A view that is not a ViewGroup adds only itself. The list passed in is the
        // one returned.
        into.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }
}
