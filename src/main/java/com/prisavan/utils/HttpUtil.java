/*
 * Sends form POST requests through one Volley queue, created on first use. The caller's params
 * become the form body, its listeners receive the response string or the error, and the tag is
 * attached to the request. The description argument is not sent.
 */
package com.prisavan.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * 网络请求：表单 POST，全应用共用一个请求队列
 */
public class HttpUtil {
    private static RequestQueue requestQueue;

    public static void request(Context context, String tag, String url, String description, final Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            // Built from the application context, so the shared queue holds no reference to the
            // calling activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Requests sharing a tag can be cancelled together with the queue's cancelAll.
        request.setTag(tag);
        requestQueue.add(request);
    }
}
