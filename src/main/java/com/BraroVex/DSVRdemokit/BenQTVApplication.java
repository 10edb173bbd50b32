/*
 * Stores a static handle to the running application and the screen's pixel size at process start,
 * so code without a Context can reach them; the request queue is built lazily on first use.
 */
package com.BraroVex.DSVRdemokit;

import android.app.Application;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The manifest's Application: holds the one Volley queue and the display size in pixels.
 */
public class BenQTVApplication extends Application {
    public static int ScreenWidth;
    public static int ScreenHeight;

    private static BenQTVApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Read once, for the orientation the app started in; nothing here refreshes them after a
        // rotation.
        ScreenWidth = metrics.widthPixels;
        ScreenHeight = metrics.heightPixels;
    }

    public static BenQTVApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        return requestQueue;
    }
}
