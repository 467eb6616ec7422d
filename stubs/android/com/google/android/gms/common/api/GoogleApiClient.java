// Stand-in for Google Play services (com.google.android.gms.common.api.GoogleApiClient): a client that
// connects to the stand-in APIs (location runs on the device's own LocationManager, so connecting
// always succeeds).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(Builder b) {
        context = b.context;
        callbacks = b.callbacks;
    }

    /** The context the stand-in APIs work in. */
    public Context getContext() {
        return context;
    }

    /** Connects later on the main thread, as the real client does, and tells the callbacks. */
    public void connect() {
        connected = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected) for (ConnectionCallbacks c : callbacks) c.onConnected(null);
        });
    }

    /** A connection that has not yet been told to the callbacks is not told any more. */
    public void disconnect() {
        connected = false;
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        /** Never called back: connecting to the stand-in APIs cannot fail. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** Every stand-in API works on the device itself, so nothing has to be set up for one. */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
