/*
 * Sends HTTP requests through Volley: a form POST, a form POST read as UTF-8, a JSON POST with
 * custom headers, and a GET. Each method builds a Volley request and passes it to add. add turns
 * off caching, sets a 10-second timeout with no retries, and places the request on the shared
 * RequestQueue that queue creates lazily from the application context.
 */
package com.obvanix.utils.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley requests for PDHttpBase, all on one RequestQueue. Answers arrive on the main thread.
 * Requests are not cached and not retried (a retried POST would register or order twice).
 */
public class AsyncHttpUtils {

    private static RequestQueue queue;

    /**
     * Synchronized so that two first calls on different threads can't each create a queue; the
     * queue is built from the application context, so it never holds an activity.
     */
    private static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    private static void add(Context context, Request<?> request) {
        request.setShouldCache(false);
        // A 10000 ms timeout, 0 extra attempts, and a backoff multiplier of 1, which has no effect
        // when nothing is retried.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        queue(context).add(request);
    }

    /** Form POST of params (none when null). */
    public static void post(Context context, String url, final Map<String, String> params,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        add(context, new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley's getBody returns null for a null or empty map, so such a POST goes out
                // without a body.
                return params;
            }
        });
    }

    /** Form POST whose answer is read as UTF-8 whatever its header says. */
    public static void utf8post(Context context, String url, final Map<String, String> params,
                                Response.Listener<String> listener, Response.ErrorListener errorListener) {
        add(context, new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The bytes are decoded as UTF-8 whatever charset the Content-Type names; for
                    // example, a reply labelled ISO-8859-1 is still read as UTF-8.
                    return Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return super.parseNetworkResponse(response);
                }
            }
        });
    }

    /** JSON POST with the given headers (Content-Type is Volley's own). */
    public static void postJson(Context context, String url, JSONObject body, Map<String, String> headers,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The headers are copied so that removing Content-Type leaves the caller's map unchanged,
        // and a null map throws here. JsonObjectRequest supplies its own application/json type
        // through getBodyContentType.
        final Map<String, String> sent = new HashMap<String, String>(headers);
        sent.remove("Content-Type");
        add(context, new JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return sent;
            }
        });
    }

    public static void get(Context context, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        add(context, new StringRequest(Request.Method.GET, url, listener, errorListener));
    }
}
