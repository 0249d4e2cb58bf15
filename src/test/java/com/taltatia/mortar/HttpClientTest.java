package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
    private String url;
    private final List<String> got = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        got.add(ex.getRequestMethod() + " " + path + " " + ex.getRequestHeaders().getFirst("X-Time") + " "
                + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
        ex.getResponseHeaders().set("X-Game", "mortar");
        byte[] body = "hello engine".getBytes("UTF-8");
        if (path.equals("/missing")) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.sendResponseHeaders(200, path.equals("/sized") ? body.length : 0);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A server that sends the head and part of a body, then stalls past the client's timeout. */
    private String stalling(String head) throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s = socket; Socket c = s.accept()) {
                c.getOutputStream().write(("HTTP/1.1 200 OK\r\n" + head + "\r\nhello").getBytes("UTF-8"));
                c.getOutputStream().flush();
                Thread.sleep(2500);
            } catch (Exception e) {
                // the client has gone
            }
        }).start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    private HttpClient request(String type, String path, String headers, String data, int timeout) throws Exception {
        HttpClient client = new HttpClient();
        client.HttpRequest(type, url + path, headers, data == null ? null : data.getBytes("UTF-8"), 7, timeout);
        for (int i = 0; i < 100 && !client.IsFinished; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(50);
        assertTrue(client.IsFinished);
        assertEquals(7, client.RequestPointer);
        return client;
    }

    @Test
    public void getSendsTheHeadersAndReadsTheBodyAndHeaders() throws Exception {
        HttpClient client = request("GET", "plain", "A:1\r\nX-Time:12:30", null, 5);
        assertEquals("GET /plain 12:30 ", got.get(0));
        assertEquals(200, client.ResponseCode);
        assertEquals("hello engine", new String(client.Result, "UTF-8"));
        assertEquals(12, client.ResultRecievdLen);
        assertTrue(client.ReturnedHeaders, client.ReturnedHeaders.contains("X-game: mortar"));
    }

    @Test
    public void postSendsItsDataAndAnnouncedLengthsAreCheckedAgainstTheDisk() throws Exception {
        HttpClient client = request("POST", "sized", null, "score=9", 5);
        assertEquals("POST /sized null score=9", got.get(0));
        assertEquals(12, client.ResultTotalLen);
        // the engine's downloads go to /data/data/; a host without it has no space there
        boolean fits = new File("/data/data/").getFreeSpace() >= 3L * 12;
        assertEquals(!fits, client.OutOfDisk);
        assertEquals(fits ? "hello engine" : "", new String(client.Result, "UTF-8"));
    }

    @Test
    public void failuresEndWithAnEmptyResult() throws Exception {
        HttpClient bad = request("GET", "plain", "A:1\nnocolon", null, 5);
        assertEquals(0, bad.Result.length);
        HttpClient missing = request("GET", "missing", null, null, 5);
        assertEquals(404, missing.ResponseCode);
        assertEquals(0, missing.Result.length);
        HttpClient put = request("PUT", "plain", null, null, 5);
        assertEquals(0, put.Result.length);
        assertEquals(1, got.size());
    }

    @Test
    public void aTimeoutKeepsThePartOfARangedAnswerOnly() throws Exception {
        url = stalling("Connection: close\r\n");
        HttpClient slow = request("GET", "", null, null, 1);
        assertEquals(200, slow.ResponseCode);
        assertEquals(0, slow.Result.length);
        url = stalling("Content-Range: bytes 0-4/100\r\n");
        HttpClient ranged = request("GET", "", null, null, 1);
        assertEquals("hello", new String(ranged.Result, "UTF-8"));
    }
}
