package com.ixlavik.android.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.s1.lib.config.ServerConfig;
import com.s1.lib.internal.ResourceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.PaymentEndpoints;
import standin.StandInServer;
import testing.Fresh;
import testing.Settle;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Fresh.singletons();
        server = new StandInServer();
        ServerConfig.BASE_URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theNoticeShowsTheGivenHtmlAndOpensItsLinksOutside() throws Exception {
        // Installed before the dialog exists so the event route is ready when the dialog reports
        // itself.
        PaymentEndpoints endpoints = PaymentEndpoints.install(server);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeDialog dialog = new NoticeDialog(activity, new ResourceManager(activity));
        String html = "<p>维护公告：<a href=\"http://example.com/n\">详情</a></p>";
        dialog.load(html);
        dialog.show();
        assertTrue(dialog.isShowing());
        WebView web = null;
        // Walks the whole decor view tree and keeps the last WebView found.
        for (View view : Settle.views(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
            web = view instanceof WebView ? (WebView) view : web;
        }
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        // The event is sent asynchronously, so the check waits for it before reading the list.
        Settle.until(() -> !endpoints.events.isEmpty());
        assertEquals("[payment_notice_show]", endpoints.events.toString());

        // True means the WebView does not load the link itself. The link is opened instead by an
        // ACTION_VIEW intent started from the application context, which is why the application's
        // shadow is read next.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/n"));
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/n", opened.getDataString());
    }
}
