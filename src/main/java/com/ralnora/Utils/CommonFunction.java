package com.ralnora.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.util.Patterns;

import com.google.android.gms.maps.model.LatLng;
import com.ralnora.Models.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: the progress dialog, screen size, distances, dates,
 * user pictures and e-mail checks.
 */
public class CommonFunction {
    /** The one progress dialog on screen; a second show replaces it. */
    private static ProgressDialog progressDialog = null;

    public static void showProgressDialog(Context ctx, String message) {
        // Dismissing first means a second show never leaves the earlier dialog on screen with
        // nothing left to close it.
        cancelProgressDialog();
        // A detached fragment passes null, and a finishing activity has no window to show it on.
        if (ctx == null || (ctx instanceof Activity && ((Activity) ctx).isFinishing())) {
            // The old dialog is already gone here, so a refused show leaves no dialog at all.
            return;
        }
        try {
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            // show can throw when the window has gone; clearing the field keeps
            // cancelProgressDialog from touching a dialog that never appeared.
            progressDialog = null;
        }
    }

    /** Safe to call twice, or after the activity that showed the dialog has gone. */
    public static void cancelProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when dismiss threw, so the next show starts with no dialog.
        progressDialog = null;
    }

    public static int getScreenWidth() {
        // System resources give the whole display in pixels, not the size of one window, and need
        // no Context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** Distance in metres. */
    public static double distanceBetween(LatLng a, LatLng b) {
        float[] result = new float[1];
        // result[0] is the distance in metres as a float; any later slots of a longer array would
        // hold bearings.
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" as a wall-clock time of the device's zone;
     * null when the text is neither. Server times are UTC: getLocalTime moves them to the right
     * moment.
     */
    public static Date StringTodate(String s) {
        if (s == null) {
            return null;
        }
        // The full pattern goes first: a text with a time also matches the date-only pattern,
        // which stops after the date and drops the time.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                // A new formatter on each call, since SimpleDateFormat is not thread-safe;
                // Locale.US keeps the parse the same whatever the device language.
                return new SimpleDateFormat(pattern, Locale.US).parse(s.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Turns a UTC time read by StringTodate into the same moment on the device's clock. */
    public static Date getLocalTime(Date utc) {
        if (utc == null) {
            return null;
        }
        // The offset is taken at that moment, so daylight saving counts. Example: in a zone at
        // UTC+2, 10:00 read as UTC becomes 12:00.
        return new Date(utc.getTime() + TimeZone.getDefault().getOffset(utc.getTime()));
    }

    /** The user's main picture: the first non-empty of pic1..pic6, or "" when there is none. */
    public static String getUserPic(UserInfo u) {
        List<String> pics = getAllUserPic(u);
        return pics.isEmpty() ? "" : pics.get(0);
    }

    /** Every non-empty picture URL of the user, pic1 first. */
    public static List<String> getAllUserPic(UserInfo u) {
        List<String> pics = new ArrayList<>();
        for (String p : new String[]{u.getPic1(), u.getPic2(), u.getPic3(), u.getPic4(), u.getPic5(), u.getPic6()}) {
            // Blank and whitespace-only slots are skipped, so list indexes need not match pic
            // numbers; kept URLs are not trimmed.
            if (p != null && !p.trim().equalsIgnoreCase("")) {
                pics.add(p);
            }
        }
        return pics;
    }

    public static boolean isValidEmail(String email) {
        // null gives false instead of an exception.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
