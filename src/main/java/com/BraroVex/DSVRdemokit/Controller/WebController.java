/*
 * Sends the initial data request and hands the JSON reply to the caller. All requests go through
 * one Volley queue, taken from the application object when this class is first initialized.
 * getInitData posts to a URL built from the context and language and forwards a successful
 * JSONObject to the caller's listener. On failure it logs the error and shows a toast; the
 * caller's listener is never told of failures.
 */
package com.BraroVex.DSVRdemokit.Controller;

import android.content.Context;
import android.widget.Toast;

import com.BraroVex.DSVRdemokit.BenQTVApplication;
import com.BraroVex.DSVRdemokit.common.Util;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class WebController {
    static final String TAG = WebController.class.getSimpleName();
    static final RequestQueue rq = BenQTVApplication.getInstance().getRequestQueue();


    public static void getInitData(final Context context, String lang, Response.Listener listener) {
        // POST with a null JSON body, so the request carries only what the URL from
        // Util.getWebInitUrl holds.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, Util.getWebInitUrl(context, lang), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(context, "請檢查連線", Toast.LENGTH_SHORT).show();
            }
        });
        // Volley delivers both callbacks on the main thread, which the Toast requires.
        rq.add(req);
    }
}
