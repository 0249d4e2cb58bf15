/*
 * Runs the engine's HttpClient against a JDK HttpServer listening on a free local port. answer
 * records each request it receives in got, in arrival order, then replies with a fixed body and
 * repeated headers, with the delay, status and length chosen by path. request starts the client
 * and polls IsFinished for about five seconds. The tests check what is sent, what comes back in
 * Result, ReturnedHeaders and the length fields, and which inputs end with an empty Result without
 * ever reaching the server.
 */
package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private HttpServer server;
    /**
     * Copy-on-write because answer adds from the server's thread while the test thread reads by
     * index.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** "/sized" announces its length, "/slow" answers after 2 s, "/missing" is a 404. */
    private void answer(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        // Each entry is method, path, the X-Time header (the text null when absent) and the body;
        // a GET therefore ends with a trailing space.
        got.add(ex.getRequestMethod() + " " + path + " " + ex.getRequestHeaders().getFirst("X-Time") + " "
                + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
        try {
            Thread.sleep(path.equals("/slow") ? 2000 : 0);
        } catch (InterruptedException e) {
            // If interrupted during the delay, it returns without sending any reply.
            return;
        }
        ex.getResponseHeaders().set("X-Game", "mortar");
        ex.getResponseHeaders().add("Set-Cookie", "a=1");
        ex.getResponseHeaders().add("Set-Cookie", "b=2");
        byte[] body = "hello engine".getBytes("UTF-8");
        // A length of 0 means chunked transfer: only /sized announces its 12 bytes, so
        // ResultTotalLen is checked only there.
        ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, path.equals("/sized") ? body.length : 0);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private HttpClient request(String type, String path, String headers, String data, int timeout) throws Exception {
        HttpClient client = new HttpClient();
        // The 7 must come back unchanged as RequestPointer.
        client.HttpRequest(type, "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path, headers,
                data == null ? null : data.getBytes("UTF-8"), 7, timeout);
        // 100 polls of 50 ms give the request about five seconds to finish.
        for (int i = 0; i < 100 && !client.IsFinished; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(50);
        assertTrue(client.IsFinished);
        assertEquals(7, client.RequestPointer);
        return client;
    }

    @Test
    public void getAndPostCarryHeadersAndDataAndCountTheBody() throws Exception {
        HttpClient get = request("GET", "plain", "A:1\r\nX-Time:12:30", null, 5);
        // The header text is split at CRLF and each line at its first colon, so X-Time:12:30
        // arrives with the value 12:30.
        assertEquals("GET /plain 12:30 ", got.get(0));
        // ResultRecievdLen counts the 12 bytes of the body even though the reply was chunked.
        assertEquals("200 hello engine 12", get.ResponseCode + " " + new String(get.Result, "UTF-8") + " " + get.ResultRecievdLen);
        // every field is kept, the repeated ones too
        for (String field : new String[] {"X-game: mortar", "Set-cookie: a=1", "Set-cookie: b=2", "Date: "}) {
            assertTrue(get.ReturnedHeaders, get.ReturnedHeaders.contains(field));
        }
        // a second request on the same client is not finished by the first one's answer
        get.HttpRequest("GET", "http://127.0.0.1:" + server.getAddress().getPort() + "/slow", null, null, 7, 1);
        assertFalse(get.IsFinished);
        for (int i = 0; i < 100 && !get.IsFinished; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, get.Result.length);

        HttpClient post = request("POST", "sized", null, "score=9", 5);
        // Index 2, because /plain and /slow were recorded first.
        assertEquals("POST /sized null score=9", got.get(2));
        assertEquals(12, post.ResultTotalLen);
        // the engine's downloads go to /data/data/; a host without it has no space there
        boolean fits = new File("/data/data/").getFreeSpace() >= 3L * 12;
        assertEquals(!fits, post.OutOfDisk);
        assertEquals(fits ? "hello engine" : "", new String(post.Result, "UTF-8"));
    }

    @Test
    public void aBadHeaderAnErrorStatusAnOtherMethodOrATimeoutEndEmpty() throws Exception {
        assertEquals(0, request("GET", "plain", "A:1\nnocolon", null, 5).Result.length);
        assertEquals(0, request("PUT", "plain", null, null, 5).Result.length);
        HttpClient missing = request("GET", "missing", null, null, 5);
        assertEquals(404, missing.ResponseCode);
        assertEquals(0, missing.Result.length);
        assertEquals(0, request("GET", "slow", null, null, 1).Result.length);
        // Only /missing and /slow reach the server: the header line without a colon and the PUT
        // end before any request is sent.
        assertEquals(2, got.size());
    }
}
