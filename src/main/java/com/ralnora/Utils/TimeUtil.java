package com.ralnora.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Relative text for a past moment, e.g. "just now", "5 min ago", "2 hours ago", "3 days ago";
     * older than 30 days shows the date itself ("05 Feb 2024").
     */
    public static String timeCalculate(long timeMillis) {
        // A time in the future gives negative seconds and so reads "just now". Example: 5400 s is
        // 1 hour, shown "1 hour ago".
        long sec = (System.currentTimeMillis() - timeMillis) / 1000;
        if (sec < 60) {
            return "just now";
        } else if (sec < 3600) {
            return (sec / 60) + " min ago";
        } else if (sec < 86400) {
            long h = sec / 3600;
            return h + (h == 1 ? " hour ago" : " hours ago");
        } else if (sec < 30L * 86400) {
            long d = sec / 86400;
            return d + (d == 1 ? " day ago" : " days ago");
        }
        // The date is formatted in the device's zone.
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(timeMillis));
    }
}
