package com.ralnora.Application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application: reachable from anywhere through getInstance(), and owner of the one
 * Volley request queue.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate runs; after that getInstance() returns this one object from anywhere in
     * the process.
     */
    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so activities can rely on
        // getInstance() being set.
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /** Queues a Volley request; the queue is made on first use. */
    public <T> void addToRequestQueue(Request<T> req) {
        // Built on first use with the application context, so the queue is not tied to any one
        // activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
