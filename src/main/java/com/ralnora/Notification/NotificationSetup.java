/*
 * Keeps one on/off switch in step in two places. On a click the icon and the session value change
 * first; then a background task posts the new state to the server. When the server answers, the
 * task closes the progress dialog and toasts the server's message if the status is not success.
 * The click handler and the task share notification_status, which the click sets before it starts
 * the task that reads it.
 */
package com.ralnora.Notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralnora.Communication.HttpRequest;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Switches notifications on or off, kept in the session ("notification_setting", on by default)
 * and sent to the server, which then records no new notifications for this user while off.
 */
public class NotificationSetup extends AppCompatActivity {
    ImageView back_button = null;
    ImageView on_off_pin = null;
    Context ct = this;
    /**
     * Empty until the first click; the task sends whatever this holds when it runs, "on" or "off".
     */
    String notification_status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setup);

        back_button = (ImageView) findViewById(R.id.back_button);
        on_off_pin = (ImageView) findViewById(R.id.on_off_pin);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationSetup.this.finish();
            }
        });

        // The first icon comes from the session alone, so a fresh install shows on, because isOn
        // treats an unset value as on.
        on_off_pin.setImageResource(isOn() ? R.drawable.on : R.drawable.off);

        on_off_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on the alert sound screen, the local value and the icon change at once; a
                // failed server update shows the server's message.
                if (isOn()) {
                    notification_status = "off";
                    AppSession.save(ct, "notification_setting", "no");
                    on_off_pin.setImageResource(R.drawable.off);
                } else {
                    notification_status = "on";
                    AppSession.save(ct, "notification_setting", "yes");
                    on_off_pin.setImageResource(R.drawable.on);
                }
                // executeOnExecutor with the thread pool runs the task beside other AsyncTasks
                // instead of queueing it behind them on the default serial executor.
                new NotificationSetup.NotificationSettingAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * An unset, empty or "yes" value counts as on.
     */
    private boolean isOn() {
        String s = AppSession.getValue(ct, "notification_setting");
        return s == null || s.equalsIgnoreCase("") || s.equalsIgnoreCase("yes");
    }

    /**
     * Sends notification_status ("on"/"off") for the user and reports a failure message.
     */
    private class NotificationSettingAsync extends AsyncTask<String, String, Bitmap> {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Updating...");
        }

        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest sr = new HttpRequest(NotificationSetup.this);
                JSONObject object = new JSONObject();
                JSONObject obj = new JSONObject();
                // The body is
                // {"userdata":{"userid":...,"notification_status":"off"},"auth_key":...}, with
                // userid taken from the signed-in user's session id.
                obj.put("userid", AppSession.getValue(ct, "id"));
                obj.put("notification_status", notification_status);
                object.put("userdata", obj);
                object.put("auth_key", "YOUR_AUTH_KEY");
                response = sr.updateNotificationSettings(object.toString());
            } catch (Exception e) {
                // On an exception response stays empty, so onPostExecute finds no JSON object and
                // does nothing beyond closing the dialog.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Bitmap b) {
            super.onPostExecute(b);
            try {
                CommonFunction.cancelProgressDialog();
                String status = "";
                String str_msg = "";
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.has("status")) {
                        status = jobj.getString("status");
                    }
                    // A reply with no status leaves it empty and counts as a failure. For example,
                    // {"status":"error","message":"Try later"} toasts "Try later", while
                    // {"status":"success"} shows nothing.
                    if (status == null || !status.equalsIgnoreCase("success")) {
                        if (jobj.has("message")) {
                            str_msg = jobj.getString("message");
                        }
                        // Without a message field the toast still appears, with empty text.
                        Toast.makeText(ct, str_msg, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
