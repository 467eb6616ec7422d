/*
 * Lists notifications for the signed-in user and turns a tapped message notification into an
 * opened chat. onCreate wires the back and setup buttons and the row click handler, then starts
 * getAllNotification. That task posts the session user id and either fills notificationData and
 * the list adapter or shows the empty message. Tapping a "message_you" row copies that row's user
 * id into user_id and starts GetUserDetail, which fetches the user and saves their id, display
 * name and picture under the chat session keys. It then opens ChatActivity and closes this screen.
 */
package com.ralnora.Notification;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnora.Adapters.NotificationAdapter;
import com.ralnora.ChatScreen.ChatActivity;
import com.ralnora.Communication.HttpRequest;
import com.ralnora.CustomView.MyTextView;
import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.Models.NotificationData;
import com.ralnora.Models.NotificationResponse;
import com.ralnora.Models.UserInfo;
import com.ralnora.Models.UserResponse;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Notification extends AppCompatActivity {

    ListView notification_list = null;
    ImageView back_button = null;
    MyTextViewNormal no_data_found = null;
    MyTextView setup = null;
    Context ct = this;
    NotificationAdapter notificationAdapter;
    /**
     * Filled by getAllNotification. The click handler indexes it by row position, which matches
     * because the adapter is built from this same list, and the list has no rows before that.
     */
    List<NotificationData> notificationData;
    /**
     * Handed from the row click handler to GetUserDetail, which reads it on its background thread.
     * It is set before the task starts, so each tap sends the tapped row's user.
     */
    int user_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        no_data_found = (MyTextViewNormal) findViewById(R.id.no_data_found);
        setup = (MyTextView) findViewById(R.id.setup);
        notification_list = (ListView) findViewById(R.id.notification_list);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Notification.this, NotificationSetup.class);
                startActivity(intent);
            }
        });
        notification_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    NotificationData object = notificationData.get(position);
                    String Tag = object.getNotificationType();
                    // Only message notifications react to a tap; other types do nothing, and a
                    // null type throws inside the try and is only logged.
                    if (Tag.equalsIgnoreCase("message_you")) {
                        // load the sender's details, then open the chat with them
                        user_id = object.getUserid();
                        // The click only records the user and starts the lookup; the chat opens
                        // later, from GetUserDetail.onPostExecute.
                        new GetUserDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Started last, after every listener is attached, on the thread pool so it does not wait
        // behind other AsyncTasks.
        new getAllNotification().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class getAllNotification extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        /**
         * Stays "" if the request throws, which onPostExecute reports as a network error.
         */
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                HttpRequest httpRequest = new HttpRequest(ct);
                // Create the root JSONObject
                JSONObject json = new JSONObject();
                JSONObject userData = new JSONObject();
                // Request body: {"userdata":{"userid":<session id>},"auth_key":...}.
                userData.put("userid", AppSession.getValue(ct, "id"));
                json.put("userdata", userData);
                json.put("auth_key", "YOUR_AUTH_KEY");
                response = httpRequest.getNotificationListMessages(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                CommonFunction.cancelProgressDialog();
                // The toast does not end processing: the object check below still runs on the same
                // empty text.
                if (TextUtils.isEmpty(response)) Toast.makeText(ct, R.string.network_error, Toast.LENGTH_LONG).show();
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(response);
                    String response_status = "";
                    if (jsonObject.has("status")) {
                        response_status = jsonObject.getString("status");
                    }
                    // Without a status field the value stays "", so only a case-insensitive
                    // "success" changes the views; any other reply leaves them as laid out.
                    if (response_status != null && response_status.equalsIgnoreCase("success")) {
                        //Success
                        Gson gson = new Gson();
                        NotificationResponse notificationResponse = gson.fromJson(response, NotificationResponse.class);
                        notificationData = notificationResponse.getNotificationdata();
                        // A null list and an empty list both hide the list and show the no-data
                        // text, while a failed load changes neither view.
                        if (notificationData != null && notificationData.size() > 0) {
                            notificationAdapter = new NotificationAdapter(Notification.this, notificationData);
                            notification_list.setAdapter(notificationAdapter);
                            no_data_found.setVisibility(View.GONE);
                            notification_list.setVisibility(View.VISIBLE);
                        } else {
                            notification_list.setVisibility(View.GONE);
                            no_data_found.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class GetUserDetail extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                HttpRequest httpRequest = new HttpRequest(ct);
                JSONObject json = new JSONObject();
                JSONObject userData = new JSONObject();
                // The tapped user's id is sent as both userid and view_user_id.
                userData.put("userid", user_id + "");
                userData.put("view_user_id", user_id + "");
                json.put("data", userData);
                json.put("auth_key", "YOUR_AUTH_KEY");
                response = httpRequest.getUserDetails(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                CommonFunction.cancelProgressDialog();
                // An empty reply shows a network error; the chat opens only on a successful reply
                // with a non-null first user.
                if (TextUtils.isEmpty(response)) Toast.makeText(ct, R.string.network_error, Toast.LENGTH_LONG).show();
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(response);
                    String response_status = "";
                    if (jsonObject.has("status")) {
                        response_status = jsonObject.getString("status");
                    }
                    if (response_status != null && response_status.equalsIgnoreCase("success")) {
                        // success
                        UserResponse userResponse = new Gson().fromJson(response, UserResponse.class);
                        // Only the first entry of userdata is used; a null entry skips opening the
                        // chat.
                        UserInfo object = (UserInfo) userResponse.getUserdata().get(0);
                        // Here open chat activity..
                        if (object != null) {
                            // All three chat keys are written on every open, so an empty picture
                            // is saved as "" and nothing from an earlier chat partner stays in the
                            // session.
                            AppSession.save(ct, "chat_user_id", object.getId());
                            // The display name prefers a non-empty claim_username; when it is null
                            // or "", the plain username is saved instead.
                            if (object.getClaim_username() != null && !object.getClaim_username().equalsIgnoreCase("")) {
                                AppSession.save(ct, "chat_user_name", object.getClaim_username());
                            } else {
                                AppSession.save(ct, "chat_user_name", object.getUsername());
                            }
                            if (object.getPic1() != null && !object.getPic1().equalsIgnoreCase("")) {
                                AppSession.save(ct, "chat_user_image", object.getPic1());
                            } else {
                                AppSession.save(ct, "chat_user_image", "");
                            }
                            // The session is written before ChatActivity starts, and finish()
                            // closes this screen so that Back from the chat does not return to the
                            // list.
                            Intent intent = new Intent(Notification.this, ChatActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
