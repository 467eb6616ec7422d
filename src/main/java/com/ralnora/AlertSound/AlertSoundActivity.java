/*
 * Lets the user switch alert sounds on or off and tells the server of the choice. The setting
 * lives in AppSession under "alert_sound", where null, empty or "yes" all count as on. Each tap
 * flips it, swaps the pin image and starts AlertSounAsync, which reads the shared sound_status
 * field on a background thread and posts it with the user id. Both tasks show a progress dialog
 * before the request, cancel it afterwards, and toast the server's message when the reply's status
 * is not "success".
 */
package com.ralnora.AlertSound;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralnora.Communication.HttpRequest;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AlertSoundActivity extends AppCompatActivity {
    ImageView back_button = null;
    ImageView on_off_pin = null;
    Context ct = this;
    String sec_pin ="";
    String sound_status="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_sound);

        back_button = (ImageView) findViewById(R.id.back_button);
        on_off_pin = (ImageView) findViewById(R.id.on_off_pin);


         back_button.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 AlertSoundActivity.this.finish();
             }
         });


        // Only the on state is set here; otherwise the pin keeps whatever image the layout gives
        // it.
        String s = AppSession.getValue(ct, "alert_sound");

        if(s== null || s.equalsIgnoreCase("") || s.equalsIgnoreCase("yes")){
            on_off_pin.setImageResource(R.drawable.on);
        }


        on_off_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is read again on every tap rather than cached, so the toggle
                // always starts from what was last saved.
                String s = AppSession.getValue(ct, "alert_sound");

                if(s== null || s.equalsIgnoreCase("") || s.equalsIgnoreCase("yes")){
                    // sound_status is assigned before the task starts, because doInBackground
                    // reads this field instead of taking an argument.
                    sound_status ="no";
                    AppSession.save(ct, "alert_sound", "no");
                    on_off_pin.setImageResource(R.drawable.off);
                    new AlertSoundActivity.AlertSounAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }else {
                    sound_status ="yes";
                    AppSession.save(ct, "alert_sound", "yes");
                    on_off_pin.setImageResource(R.drawable.on);
                    new AlertSoundActivity.AlertSounAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            }
        });




    }


    /**
     * Posts sec_pin for the current user through HttpRequest.UpdatePin, with the same request and
     * reply handling as AlertSounAsync.
     */
    private class SetPInAsync extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Sending...");

        }

        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest sr = new HttpRequest(AlertSoundActivity.this);
                JSONObject object = new JSONObject();
                JSONObject obj = new JSONObject();
                obj.put("userid", AppSession.getValue(ct, "id"));
                obj.put("pin", sec_pin);
                // The request body nests the user fields under "userdata", next to "auth_key" at
                // the top level.
                object.put("userdata", obj);
                object.put("auth_key", "YOUR_AUTH_KEY");
                response = sr.UpdatePin(object.toString());

            } catch (Exception e) {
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

                JSONObject jobj;
                // A reply that is not a JSON object is ignored; an empty reply makes nextValue
                // throw, which the catch below logs.
                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    jobj = new JSONObject(response);

                    if (jobj.has("status")) {
                        status = jobj.getString("status");
                    }

                    // A missing status stays "", so it counts as a failure and shows the message,
                    // or an empty toast if there is no message either.
                    if (status == null || !status.equalsIgnoreCase("success")) {

                        if (jobj.has("message")) {
                            str_msg = jobj.getString("message");
                        }
                        Toast.makeText(ct, str_msg, Toast.LENGTH_LONG
                        ).show();


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }





    /**
     * Unlike SetPInAsync, this task also reports an empty response as a network error before
     * parsing it.
     */
    private class AlertSounAsync extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Updating...");

        }

        /**
         * Exceptions are logged and response stays "", which onPostExecute reports as a network
         * error.
         */
        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest sr = new HttpRequest(AlertSoundActivity.this);
                JSONObject object = new JSONObject();
                JSONObject obj = new JSONObject();
                // After a tap that turns sound off, the body takes the form
                // {"userdata":{"userid":..., "notification_alert":"no"}, "auth_key":...}.
                obj.put("userid", AppSession.getValue(ct, "id"));
                obj.put("notification_alert", sound_status);
                object.put("userdata", obj);
                object.put("auth_key", "YOUR_AUTH_KEY");
                response = sr.updateNotificationAlert(object.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Bitmap b) {
            super.onPostExecute(b);
            try {
                CommonFunction.cancelProgressDialog();
                // The toast does not stop the method; parsing continues, and the empty string then
                // fails in JSONTokener and is logged.
                if (TextUtils.isEmpty(response)) Toast.makeText(ct, R.string.network_error, Toast.LENGTH_LONG).show();

                String status = "";
                String str_msg = "";

                JSONObject jobj;
                // Only a JSON object response is checked further; "" after a network error was
                // reported above.
                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    jobj = new JSONObject(response);

                    if (jobj.has("status")) {
                        status = jobj.getString("status");
                    }

                    // Any status other than "success", compared ignoring case, shows the server's
                    // message.
                    if (status == null || !status.equalsIgnoreCase("success")) {

                        if (jobj.has("message")) {
                            str_msg = jobj.getString("message");
                        }
                        Toast.makeText(ct, str_msg, Toast.LENGTH_LONG
                        ).show();


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }






}
