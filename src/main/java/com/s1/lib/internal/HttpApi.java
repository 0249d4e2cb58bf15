/*
 * A blocking HTTP client for the SDK server, which RequestExecutor runs on the cached pool below.
 * request() builds the URL and the body with encode(), attaches the token from SdkEnvironment when
 * the flag asks for it, and reads the answer with read(). It then either parses an error with
 * parseError() or caches and converts a successful answer before telling the callback.
 */
package com.s1.lib.internal;

import com.google.gson.Gson;
import com.s1.lib.config.ServerConfig;
import com.s1.lib.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP to the SDK server. A path is taken relative to ServerConfig.BASE_URL; GET sends the
 * parameters in the query, POST as a form. The answer reaches the callback on the calling thread:
 * read into resultClass with Gson, or as text when resultClass is null; a status of 400 or more
 * gives its ServerError. A successful answer is kept in ResponseCache under its path.
 */
public final class HttpApi {

    /**
     * Flag bit: the request carries the user's access token.
     */
    public static final int FLAG_WITH_TOKEN = 0x1;
    private static final String TAG = "HttpApi";
    private static final int TIMEOUT_MS = 15000;
    /**
     * An unbounded pool that reuses idle threads, so each queued request starts at once instead of
     * waiting for another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private HttpApi() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static void request(String method, String path, Map<String, ?> params, int flags,
            Class<?> resultClass, RequestCallback callback) {
        Object result;
        try {
            String query = encode(params);
            boolean post = "POST".equalsIgnoreCase(method);
            // A relative path is joined to BASE_URL with no separator in between, so
            // "account/login" needs a BASE_URL that ends in a slash.
            String url = path.startsWith("http") ? path : ServerConfig.BASE_URL + path;
            if (!post && query.length() > 0) {
                // GET parameters go into the query, joined with & when the path already has one:
                // "list?page=2" plus a=1 becomes "list?page=2&a=1".
                url += (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(post ? "POST" : "GET");
            // The no-argument getInstance() returns null until SdkEnvironment has been created
            // with a context, so requests made before that carry no token.
            Object token = SdkEnvironment.getInstance() == null ? null
                    : SdkEnvironment.getInstance().get("access_token");
            if ((flags & FLAG_WITH_TOKEN) != 0 && token != null) {
                conn.setRequestProperty("X-Access-Token", token.toString());
            }
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // An error status delivers its body through getErrorStream, which can be null; read()
            // then gives an empty string.
            String body = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
            conn.disconnect();
            LogUtil.d(TAG, method + " " + url + " -> " + status + " " + body);
            // An error status reports onFail and returns before caching, so it never replaces a
            // cached answer.
            if (status >= 400) {
                ServerError error = parseError(status, body);
                if (callback != null) {
                    callback.onFail(error);
                }
                return;
            }
            // Stored before conversion and keyed by the bare path, so two GETs with different
            // parameters share one entry.
            ResponseCache.getInstance().put(path, body);
            result = resultClass == null ? body : new Gson().fromJson(body, resultClass);
        } catch (Exception e) {
            LogUtil.e(TAG, method + " " + path + " failed", e);
            if (callback != null) {
                callback.onFail(new ServerError(ServerErrors.GENERAL_ERROR_CODE, e.toString()));
            }
            return;
        }
        // Called outside the try, so an exception thrown by onSuccess is not caught and turned
        // into a second call to onFail.
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private static ServerError parseError(int status, String body) {
        try {
            ServerError error = new Gson().fromJson(body, ServerError.class);
            // Accepted only if the JSON carries an error code or detail; {} parses to all defaults
            // and an empty body gives null, and both fall back to the status and text.
            if (error != null && (error.err_code != 0 || error.err_detail != null)) {
                return error;
            }
        } catch (Exception ignored) {
            // not JSON: the status and text tell the error
        }
        return new ServerError(status, body);
    }

    /**
     * Joins key=value pairs with &, each side URL-encoded in UTF-8, in the map's iteration order:
     * {a: "x y", b: null} gives "a=x+y".
     */
    static String encode(Map<String, ?> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4096-byte chunks until the end of the stream, then decodes all bytes at once,
        // so a multi-byte character split across two chunks stays whole.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
