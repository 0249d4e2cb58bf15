/*
 * Checks that the tracking API sends session-start and register events to a local server. setUp
 * resets the singletons and starts the server with its analytics endpoints. It then creates the
 * SDK environment and points CalbeDexAPI.serverUrl at the server's track path. tearDown stops the
 * server.
 */
package com.calbedex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.s1.lib.internal.SdkEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.AnalyticsEndpoints;
import standin.StandInServer;
import testing.Fresh;

@RunWith(RobolectricTestRunner.class)
public class CalbeDexAPITest {

    private StandInServer server;
    private AnalyticsEndpoints analytics;

    @Before
    public void setUp() throws Exception {
        Fresh.singletons();
        server = new StandInServer();
        analytics = AnalyticsEndpoints.install(server);
        SdkEnvironment.getInstance(RuntimeEnvironment.getApplication());
        CalbeDexAPI.serverUrl = server.url() + "track";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sessionStartAndRegisterReachTheServerWithThePid() throws Exception {
        CalbeDexAPI.onSessionStartEvent(7);
        CalbeDexAPI.onRegisterEvent(8);
        // Sending happens off the test thread, so this polls every 50 ms for up to 200 rounds,
        // about 10 seconds, until both tracks arrive.
        for (int i = 0; i < 200 && analytics.tracks.size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, analytics.tracks.size());
        Map<String, String> session = analytics.tracks.get(0);
        Map<String, String> register = analytics.tracks.get(1);
        assertEquals("7", session.get("pid"));
        assertNull(session.get("event"));
        assertEquals("8", register.get("pid"));
        assertEquals("register", register.get("event"));
        assertEquals("TEST0000000", register.get("channel"));
        // The register track's int11 must be one more than the session track's, and
        // CalbeDexCommon.pid keeps the last pid sent, 8.
        assertEquals(Integer.parseInt(session.get("int11")) + 1, Integer.parseInt(register.get("int11")));
        assertEquals(8, CalbeDexAPI.CalbeDexCommon.pid);
    }
}
