/*
 * Sends the v1 tracking events in the background. Each public event method fills serverUrl once
 * through prepare and then hands the event to a sender. post form-encodes the map, applies the
 * header fields built by RequestBuilder and writes the request on a single-thread executor.
 * Requests therefore leave in the order they were queued, and the caller never waits on the
 * network. nextSerial hands out serial numbers under the class lock, so all threads share one
 * sequence.
 */
package com.calbedex.track;

import android.content.Context;
import android.os.Build;

import com.calbedex.v2.utils.ContextUtil;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.util.LogUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The v1 tracking: the player's session start and register events, posted as forms to
 * serverUrl (the SDK config's "track_url" unless set).
 */
public final class CalbeDexAPI {

    private static final String TAG = "CalbeDexAPI";
    /**
     * Null until the first event. prepare fills it from the config only while it is null, so a URL
     * set earlier wins over the config.
     */
    public static String serverUrl;
    private static int serial;

    /** One event, sent with the common fields. */
    interface Task {
        void send();
    }

    /** What every event carries, and the last player and serial number sent. */
    static final class CalbeDexCommon {
        static int pid;
        static int lastSerial;
        /**
         * Has a single thread, so the tasks given to it run one after another in submission order.
         */
        static final ExecutorService executor = Executors.newSingleThreadExecutor();

        /**
         * Common fields go in first and params last. A key that params repeats, such as "time",
         * overwrites the common value but keeps the common key's position in the LinkedHashMap.
         */
        static Map addCommon(Map params) {
            Context context = SdkEnvironment.getInstance().getContext();
            Map map = new LinkedHashMap();
            map.put("channel", SdkEnvironment.getInstance().getChannelId());
            map.put("udid", ContextUtil.getUUID(context));
            map.put("package", context.getPackageName());
            map.put("model", Build.MODEL);
            map.put("os", Build.VERSION.RELEASE);
            // Seconds since the epoch, not milliseconds.
            map.put("time", System.currentTimeMillis() / 1000);
            map.putAll(params);
            return map;
        }
    }

    private CalbeDexAPI() {
    }

    public static void onSessionStartEvent(Integer pid) {
        prepare();
        new PidSender(pid).send();
    }

    public static void onRegisterEvent(Integer pid) {
        prepare();
        Map params = new LinkedHashMap();
        params.put("pid", pid);
        params.put("event", "register");
        new ParamsSender(params).send();
    }

    private static void prepare() {
        // If the config yields null, serverUrl stays null and the next event reads the config
        // again.
        if (serverUrl == null) {
            serverUrl = SdkEnvironment.getInstance().getConfigValue("track_url");
        }
    }

    /** The serial number of the next event of this run. */
    static synchronized int nextSerial() {
        // Pre-increment from 0, so the first call returns 1. synchronized, so two threads never
        // get the same number.
        return ++serial;
    }

    /** Posts the event to url on the executor's thread. */
    static void post(ExecutorService executor, final RequestBuilder.RequestHeader header, final String url, final Map params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Builds the form body as key=value pairs joined by &, with both sides
                    // URL-encoded as UTF-8. For example, {pid=7, event=register} gives
                    // pid=7&event=register.
                    StringBuilder body = new StringBuilder();
                    for (Object key : params.keySet()) {
                        // A null key or value is written as the text "null", through
                        // String.valueOf.
                        body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(key), "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // 15 s to connect and 15 s per read. A server that does not answer can hold
                    // the single executor thread for about 30 s per event, and that delays every
                    // event queued behind it.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Header fields must be set before getOutputStream, because request properties
                    // cannot be changed once the connection is open.
                    for (Map.Entry<String, String> field : header.fields.entrySet()) {
                        conn.setRequestProperty(field.getKey(), field.getValue());
                    }
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // getResponseCode finishes the exchange and reads the status. The response
                    // body is never read.
                    LogUtil.d(TAG, url + " " + body + " -> " + conn.getResponseCode());
                    conn.disconnect();
                } catch (Exception e) {
                    // Any failure is only logged, including a null or malformed URL or a timeout.
                    // The event is dropped and never retried.
                    LogUtil.e(TAG, "post to " + url + " failed", e);
                }
            }
        });
    }
}
