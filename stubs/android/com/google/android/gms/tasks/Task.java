// Stand-in for Google Play services tasks (com.google.android.gms.tasks.Task): a finished call's result
// or failure, handed to the listeners on the main thread while their activity is alive.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception error;

    /** A task that succeeded with result (error null) or failed with error. */
    public Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        if (error == null) post(activity, () -> listener.onSuccess(result));
        return this;
    }

    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        if (error != null) post(activity, () -> listener.onFailure(error));
        return this;
    }

    private static void post(Activity activity, Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isDestroyed()) call.run();
        });
    }
}
