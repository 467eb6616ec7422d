/*
 * Decides on each launch whether to ask the user to rate the app, keeping its counters in the
 * "apprater" shared preferences. app_launched increments launch_count, records the first-launch
 * time once, and shows the dialog when both the launch and day thresholds are met. showRateDialog
 * receives the same editor, so its "No, thanks" button can set dontshowagain, which makes
 * app_launched return at once on later launches.
 */
package com.ralnora.AppRating;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnora.Utils.CommonFunction;

public class AppRater {
    private final static String APP_TITLE = "RalnoRa";// App Name
    private final static String APP_PNAME = "com.ralnora";// Package Name

    /**
     * With these values the dialog can first appear on the third launch, and only once three days
     * have passed since the first.
     */
    private final static int DAYS_UNTIL_PROMPT = 3;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches

    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 is the default for a missing key, so the time is stored only on the first launch ever.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The offset is computed in int arithmetic: 3 days gives 3*24*60*60*1000 = 259,200,000
            // ms, within int range, while 25 days or more would overflow before being added to the
            // long.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
        }

        // Commits the new counters whether or not the dialog was shown; show() does not block, so
        // the dialog is still open when this runs.
        editor.commit();
    }

    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate " + APP_TITLE);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);


        TextView tv = new TextView(mContext);
        tv.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
        // Text width is three quarters of the screen width and padding is a thirtieth of it; on a
        // 1080-pixel-wide screen that is 540 + 270 = 810 pixels wide with 36 pixels of padding.
        tv.setWidth(CommonFunction.getScreenWidth()/2 + CommonFunction.getScreenWidth()/4);
        tv.setPadding(CommonFunction.getScreenWidth()/30, CommonFunction.getScreenWidth()/30, CommonFunction.getScreenWidth()/30, CommonFunction.getScreenWidth()/30);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText("Rate " + APP_TITLE);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                } catch (ActivityNotFoundException e) {
                    // No app store on this device.
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText("Remind me later");
        // Dismissing without saving anything means the next qualifying launch shows the dialog
        // again.
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(mContext);
        b3.setText("No, thanks");
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }

                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);        
        dialog.show();        
    }
}
