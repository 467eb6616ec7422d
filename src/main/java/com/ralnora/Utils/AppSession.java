package com.ralnora.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's state: plain string values in one SharedPreferences file.
 */
public class AppSession {
    /**
     * One private file holds every session key, so saves from any screen are seen by reads from
     * any other.
     */
    private static final String PREF_NAME = "ralnora_session";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context ctx, String key, String value) {
        // apply writes to disk in the background, but a getValue straight after in the same
        // process already sees the new value.
        prefs(ctx).edit().putString(key, value).apply();
    }

    /** Returns "" for a key that was never saved. */
    public static String getValue(Context ctx, String key) {
        return prefs(ctx).getString(key, "");
    }
}
