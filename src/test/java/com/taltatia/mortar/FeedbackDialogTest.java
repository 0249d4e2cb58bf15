/*
 * Opens the feedback dialog on an activity built by Robolectric and checks each row's text and its
 * single link. Clicking the website link starts a VIEW intent, while the webchat_self_service link
 * starts nothing on this host. The yes button leaves the dialog open, and the no button closes it
 * once the main looper has run its queued work.
 */
package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {

    /**
     * Finds the row, checks its whole text and returns its only ClickableSpan; any span count
     * other than one fails the test.
     */
    private static ClickableSpan link(FeedbackDialog dialog, int id, String text) {
        TextView row = dialog.findViewById(id);
        assertEquals(text, row.getText().toString());
        ClickableSpan[] spans = ((Spanned) row.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        return spans[0];
    }

    @Test
    public void opensWithItsLinkRowsAndClosesOnNo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackDialog dialog = new FeedbackDialog(activity);
        dialog.show();

        TextView site = dialog.findViewById(R.id.offical_website);
        // The span's onClick is called directly with a view, so no touch on the row is needed to
        // start the activity.
        link(dialog, R.id.offical_website, "Official website").onClick(site);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://site.example", opened.getDataString());
        link(dialog, R.id.bbs, "Forum");
        link(dialog, R.id.online_service, "Online service");
        // WeChat is not installed here: the web chat row opens nothing
        link(dialog, R.id.webchat_self_service, "WeChat self-service").onClick(site);
        // getNextStartedActivity returns null when nothing further was started after the website
        // intent was taken.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        dialog.findViewById(R.id.feedback_button_yes).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.feedback_button_no).performClick();
        // The dialog only reports as closed after the main looper's pending work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
