/*
 * Sends HTTP requests for the channel layer on pooled background threads and passes each raw
 * answer body, or a HandleError, back to an OnNetworkCallBack on the main thread. One shared
 * instance holds the main-thread Handler and the header, result and error helpers; initialize
 * fills them and must come before request. For each request, encode builds the query, the
 * connection carries the headers from RequestHeadersImpl, read collects a 2xx body, and deliver
 * posts the outcome. The result is not decoded here; callers pass the body to parse themselves.
 */
package com.obvanix.sdk.channel.platform.network.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.network.impl.ErrorParsableImpl;
import com.obvanix.sdk.channel.platform.network.impl.RequestHeadersImpl;
import com.obvanix.sdk.channel.platform.network.impl.ResultParserImpl;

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
 * Runs the channel layer's HTTP requests on a background thread and hands each answer body to the
 * caller's callback on the main thread. initialize must run before the first request.
 */
public class NetworkCenter {

    /**
     * Created eagerly, so every caller of getInstance shares the same handler, helpers and debug
     * settings.
     */
    private static final NetworkCenter INSTANCE = new NetworkCenter();

    /**
     * A cached pool starts a thread when none is idle, so requests do not wait behind one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Stays null until initialize runs, and request uses that to detect a missing setup.
     */
    private Handler mainHandler;
    private RequestHeadersImpl headers;
    private ResultParserImpl parser;
    private ErrorParsableImpl errorParser;
    private boolean debug;
    private String tag = "network";

    public static NetworkCenter getInstance() {
        return INSTANCE;
    }

    /**
     * The Handler is bound to the main looper, so deliver always runs callbacks on the UI thread.
     * A second call replaces the helpers for later requests.
     */
    public void initialize(Context context, RequestHeadersImpl headers, ResultParserImpl parser, ErrorParsableImpl errorParser) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.headers = headers;
        this.parser = parser;
        this.errorParser = errorParser;
    }

    public void configNetwork(boolean debug, String tag) {
        this.debug = debug;
        this.tag = tag;
    }

    /** Decodes a gateway answer body to its plain text (throws when it is not one). */
    public String parse(String body) {
        return parser.parse(body);
    }

    /**
     * Sends a GET (params in the query) or POST (params form-encoded) and delivers the raw answer
     * body: onHandlerResult for a 2xx status, onHandlerError otherwise, then onHandlerFinish.
     */
    public void request(final boolean post, final String url, final Map<String, String> params,
                        final OnNetworkCallBack<String, String> callBack) {
        // Without this check the worker thread would fail inside deliver, and the callback would
        // never be called.
        if (mainHandler == null) {
            throw new IllegalStateException("NetworkCenter.initialize was not called");
        }
        // Every callback gets this pair as params, with the url as the caller passed it and not
        // the one with the query appended.
        final Object[] requestParams = new Object[]{url, params};
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                HandleError error;
                try {
                    String query = encode(params);
                    String target = !post && query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url;
                    if (debug) {
                        Log.d(tag, (post ? "POST " : "GET ") + target + (post ? " " + query : ""));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    // A connect or read timeout after 10 s throws, which the catch below turns
                    // into code -1.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // The header map is rebuilt on every request, so a change to the config shows
                    // up in the next call. Entries with null values are left out.
                    for (Map.Entry<String, String> h : headers.getHeaders().entrySet()) {
                        if (h.getValue() != null) {
                            conn.setRequestProperty(h.getKey(), h.getValue());
                        }
                    }
                    if (post) {
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        // This is set after the custom headers, so it takes the place of any
                        // Content-Type they carried.
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    // Integer division keeps only the status class: 204 / 100 = 2 counts as
                    // success, while 304 / 100 = 3 goes to the error branch, and its body is never
                    // read.
                    if (code / 100 == 2) {
                        body = read(conn.getInputStream());
                        error = null;
                    } else {
                        error = errorParser.parse(code, null);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Any exception, such as a malformed url, a timeout or a read failure, is
                    // reported with code -1 and the exception text.
                    error = errorParser.parse(-1, e);
                }
                if (debug) {
                    Log.d(tag, "answer " + url + " : " + (error == null ? body : error.toString()));
                }
                deliver(requestParams, body, error, callBack);
            }
        });
    }

    /**
     * Exactly one of onHandlerResult or onHandlerError runs, and then onHandlerFinish runs with
     * the same status. The error's message is passed as the E value.
     */
    private void deliver(final Object[] params, final String body, final HandleError error,
                         final OnNetworkCallBack<String, String> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callBack.onHandlerResult(params, HandleStatus.SUCCESS, body);
                    callBack.onHandlerFinish(params, HandleStatus.SUCCESS);
                } else {
                    callBack.onHandlerError(params, HandleStatus.ERROR, error.getMessage(), error);
                    callBack.onHandlerFinish(params, HandleStatus.ERROR);
                }
            }
        });
    }

    /**
     * Produces form encoding in the map's iteration order, with null params giving "". For
     * example, {"a b"="c&d"} becomes "a+b=c%26d". A null value is sent as an empty string.
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Reads until the end of the stream and then decodes the bytes as UTF-8, whatever charset the
     * server declares.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }
}
