/*
 * On creation it reads both user ids and the partner's name and picture from AppSession, wires the
 * buttons and starts GetChat, which fills chatList and records the oldest message id. Each network
 * step is an AsyncTask: doInBackground only stores the raw reply, and onPostExecute parses it on
 * the main thread. Scrolling to the top starts GetOldChat, which can run only after a first page
 * has set oldest_id; loading_old and no_more_old limit it to one request at a time. Pictures and
 * voice recordings go through UploadChatFile, which passes the returned URL on to SendMessage.
 * SendMessage appends the sent message to the list locally.
 */
package com.ralnora.ChatScreen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralnora.Adapters.ChatDetailsAdapter;
import com.ralnora.Communication.HttpRequest;
import com.ralnora.CustomView.MyEditTextNormal;
import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.MapView.MapsActivity;
import com.ralnora.Models.ChatCounsellingMessageDTO;
import com.ralnora.Models.ChatDetailBean;
import com.ralnora.Models.ChatMessageReqDTO;
import com.ralnora.Models.GetChatObjectDTO;
import com.ralnora.Models.SendMessageDTO;
import com.ralnora.Models.SendMessageDataDTO;
import com.ralnora.Models.SendMessageObjectDTO;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;
import com.ralnora.Utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The conversation with the user saved in the session (chat_user_id, chat_user_name,
 * chat_user_image): loads the latest messages, older ones when the list reaches the top, and
 * sends text, gif stickers, gallery pictures, the device location and voice messages.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * SELECT_FILE is matched in onActivityResult. The other two are the request codes passed to
     * requestPermissions.
     */
    private static final int SELECT_FILE = 1, LOCATION_PERMISSION = 2, AUDIO_PERMISSION = 3;
    /**
     * The order matters: GIFS[i] is sent as the name "gif" + (i + 1), so GIFS[4] is sent as
     * "gif5".
     */
    private static final int[] GIFS = {R.drawable.gif1, R.drawable.gif2, R.drawable.gif3, R.drawable.gif4,
            R.drawable.gif5, R.drawable.gif6, R.drawable.gif7, R.drawable.gif8, R.drawable.gif9, R.drawable.gif10,
            R.drawable.gif11, R.drawable.gif12, R.drawable.gif13, R.drawable.gif14, R.drawable.gif15,
            R.drawable.gif16, R.drawable.gif17, R.drawable.gif18, R.drawable.gif19, R.drawable.gif20,
            R.drawable.gif21, R.drawable.gif22, R.drawable.gif23, R.drawable.gif24, R.drawable.gif25,
            R.drawable.gif26, R.drawable.gif27};

    /**
     * The activity itself. It is used as the context for toasts, AppSession, progress dialogs and
     * HttpRequest, including from the tasks' background threads.
     */
    Context ct = this;
    ImageView back_button = null, chat_user_image = null;
    MyTextViewNormal chat_user_name = null, send_message = null, gif_button = null, image_button = null,
            location_button = null, audio_button = null;
    MyEditTextNormal edt_message = null;
    ListView chat_list = null;
    HorizontalScrollView gif_layout = null;
    LinearLayout gif_container = null;
    /**
     * The list handed to ChatDetailsAdapter, held oldest first. GetChat replaces its contents,
     * GetOldChat inserts at index 0, and SendMessage appends through the adapter.
     */
    ArrayList<ChatDetailBean> chatList = new ArrayList<>();
    ChatDetailsAdapter chatDetailsAdapter;
    /**
     * my_id is the session "id" and user_id is "chat_user_id". Both go into every request, and a
     * row counts as mine when its sender_id equals my_id.
     */
    String my_id = "", user_id = "";
    /**
     * Sent as lastUpdatedDate to GetoldChat, which answers the messages before it: the id of the
     * oldest message shown (an id, not its created_at, so messages of the same second are not lost).
     */
    String oldest_id = "";
    /**
     * onScroll fires many times while the top row is visible. loading_old stays true from the
     * start of a GetOldChat until its onPostExecute, so only one request runs at a time.
     * no_more_old becomes true once an older page comes back empty, and then no more requests are
     * made.
     */
    boolean loading_old = false, no_more_old = false;
    /**
     * Set each time recording starts, and read by UploadChatFile when it is built with no uri.
     */
    String audio_path = "";
    /**
     * Non-null only while recording, so recordAudio uses it to decide between starting and
     * stopping.
     */
    MediaRecorder mediaRecorder = null;
    /**
     * At most one player exists. playAudio releases the previous one, and onDestroy releases the
     * last.
     */
    MediaPlayer mediaPlayer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        back_button = (ImageView) findViewById(R.id.back_button);
        chat_user_image = (ImageView) findViewById(R.id.chat_user_image);
        chat_user_name = (MyTextViewNormal) findViewById(R.id.chat_user_name);
        chat_list = (ListView) findViewById(R.id.chat_list);
        edt_message = (MyEditTextNormal) findViewById(R.id.edt_message);
        send_message = (MyTextViewNormal) findViewById(R.id.send_message);
        gif_button = (MyTextViewNormal) findViewById(R.id.gif_button);
        image_button = (MyTextViewNormal) findViewById(R.id.image_button);
        location_button = (MyTextViewNormal) findViewById(R.id.location_button);
        audio_button = (MyTextViewNormal) findViewById(R.id.audio_button);
        gif_layout = (HorizontalScrollView) findViewById(R.id.gif_layout);
        gif_container = (LinearLayout) findViewById(R.id.gif_container);

        my_id = AppSession.getValue(ct, "id");
        user_id = AppSession.getValue(ct, "chat_user_id");
        chat_user_name.setText(AppSession.getValue(ct, "chat_user_name"));
        String pic = AppSession.getValue(ct, "chat_user_image");
        // A null or empty picture value shows the default image. Otherwise Glide shows the default
        // image until the picture loads.
        if (pic != null && !pic.equalsIgnoreCase("")) {
            Glide.with(this).load(pic).placeholder(R.drawable.defualt_profile).into(chat_user_image);
        } else {
            chat_user_image.setImageResource(R.drawable.defualt_profile);
        }
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        chatDetailsAdapter = new ChatDetailsAdapter(ChatActivity.this, chatList);
        chat_list.setAdapter(chatDetailsAdapter);
        chat_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The top row is in view: ask once for the page before the oldest message shown.
                if (firstVisibleItem == 0 && totalItemCount > 0 && !loading_old && !no_more_old
                        && !oldest_id.equalsIgnoreCase("")) {
                    // The flag is set before the task starts, so the onScroll calls that follow do
                    // not start a second request. Because of the oldest_id check, nothing is asked
                    // until GetChat has returned at least one row.
                    loading_old = true;
                    new GetOldChat().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        // ChatDetailsAdapter handles no taps, so rows are handled here: a location opens the map,
        // an audio message plays.
        chat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes chatList directly. Any bad or short message throws, and
                    // the exception is caught below, so a malformed row just does nothing.
                    ChatDetailBean bean = chatList.get(position);
                    if ("location".equalsIgnoreCase(bean.getMsg_type())) {
                        // A location message is "lat,lng" as built in sendLocation. For
                        // "12.5,77.6", the values "12.5" and "77.6" are saved before MapsActivity
                        // starts.
                        String[] lat_lng = bean.getYourMsg().split(",");
                        AppSession.save(ct, "chat_lattitude", lat_lng[0].trim());
                        AppSession.save(ct, "chat_longitude", lat_lng[1].trim());
                        startActivity(new Intent(ChatActivity.this, MapsActivity.class));
                    } else if ("audio".equalsIgnoreCase(bean.getMsg_type())) {
                        // For an audio message, the text is the file URL that UploadChatFile
                        // received from the upload.
                        playAudio(bean.getYourMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so input made only of spaces counts as empty. The field is
                // cleared only in SendMessage after the server answers success, so text that fails
                // to send stays in the field.
                String text = edt_message.getText().toString().trim();
                if (text.equalsIgnoreCase("")) {
                    Toast.makeText(ct, "Please enter a message", Toast.LENGTH_SHORT).show();
                } else {
                    new SendMessage(text, "text").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        gif_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button shows and hides the sticker strip.
                gif_layout.setVisibility(gif_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // One sticker per gif; the message is its name, "gif1".."gif27", as ChatDetailsAdapter reads it.
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < GIFS.length; i++) {
            // The name is final so each click listener captures its own value.
            final String name = "gif" + (i + 1);
            ImageView gif = new ImageView(ct);
            // Each sticker is 60 dp square, converted to pixels with the display density. At
            // density 2.0 that is 120 px.
            gif.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            gif.setImageResource(GIFS[i]);
            gif.setContentDescription(name);
            gif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The strip closes before the send starts, so a second sticker cannot be
                    // tapped from it in the meantime.
                    gif_layout.setVisibility(View.GONE);
                    new SendMessage(name, "gif").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
            gif_container.addView(gif);
        }
        image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any image content is accepted. The result comes back to onActivityResult with
                // SELECT_FILE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, SELECT_FILE);
            }
        });
        location_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendLocation();
            }
        });
        audio_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordAudio();
            }
        });

        // This runs last, after the adapter and all views are set, because its onPostExecute fills
        // them.
        new GetChat().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no uri, sends nothing. A non-null uri makes
        // UploadChatFile take its image branch.
        if (requestCode == SELECT_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            new UploadChatFile("image", data.getData()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onDestroy() {
        // A recording still running when the screen closes is released without being sent.
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /** The device's last known position, GPS first then network, sent as "lat,lng". */
    private void sendLocation() {
        if (ActivityCompat.checkSelfPermission(ct, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The tap that asks for permission returns without sending. The location is sent on a
            // later tap, once the check passes.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the cached last known fix is used. No new fix is requested, so either provider can
        // return null.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            Toast.makeText(ct, "Your location is not available", Toast.LENGTH_SHORT).show();
        } else {
            // The doubles are joined with a comma, for example 12.5 and 77.6 become "12.5,77.6".
            // This is the form the row click splits on ",".
            new SendMessage(location.getLatitude() + "," + location.getLongitude(), "location")
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /** First tap starts recording to a cache file, the second stops it and sends it. */
    private void recordAudio() {
        // With no recorder this tap starts recording. As with location, a tap that asks for
        // permission does nothing else.
        if (mediaRecorder == null) {
            if (ActivityCompat.checkSelfPermission(ct, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_PERMISSION);
                return;
            }
            try {
                // The same cache file is reused, so each recording overwrites the previous one.
                audio_path = new File(getCacheDir(), "chat_audio.3gp").getPath();
                mediaRecorder = new MediaRecorder();
                // MediaRecorder requires this order: source, then format, encoder and output file,
                // then prepare and start. Calling them out of order throws IllegalStateException.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mediaRecorder.setOutputFile(audio_path);
                mediaRecorder.prepare();
                mediaRecorder.start();
                audio_button.setText("Stop");
            } catch (Exception e) {
                e.printStackTrace();
                // Resetting to null means the next tap tries to start again rather than to stop.
                mediaRecorder.release();
                mediaRecorder = null;
                Toast.makeText(ct, "Could not record", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // stop throws a RuntimeException when no audio data was received, for example on a
                // stop right after start. The exception is caught so the recorder is still
                // released below.
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
            audio_button.setText("Voice");
            // Passing a null uri makes UploadChatFile upload the file at audio_path.
            new UploadChatFile("audio", null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void playAudio(String url) {
        try {
            // Tapping a second audio row releases the player that is still playing.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Preparation runs off the main thread, and playback starts in onPrepared. A bad URL
            // that fails only later in preparation shows no toast.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ct, "Could not play the message", Toast.LENGTH_SHORT).show();
        }
    }

    /** The JSON of a chat request: GetChatObjectDTO around this conversation and a date. */
    private String chatRequest(String lastUpdatedDate) {
        // An empty lastUpdatedDate asks for the latest page, as GetChat does. GetOldChat passes
        // oldest_id instead.
        return new Gson().toJson(new GetChatObjectDTO(new ChatMessageReqDTO(
                new ChatCounsellingMessageDTO(my_id, lastUpdatedDate, user_id))));
    }

    /**
     * The "chatdata" rows of a successful reply as beans, oldest first; null for a failed reply.
     * Each row: id, sender_id, message, msg_type, seen, created_at.
     */
    private ArrayList<ChatDetailBean> readMessages(String response) throws Exception {
        // A null reply, or one whose first value is not a JSON object, gives null. Malformed text
        // throws, and the exception goes to the caller's catch.
        if (response == null || !(new JSONTokener(response).nextValue() instanceof JSONObject)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(response);
        // null means a failed reply and leaves the list alone. An empty list means success with no
        // rows.
        if (!jsonObject.optString("status").equalsIgnoreCase("success")) {
            return null;
        }
        ArrayList<ChatDetailBean> beans = new ArrayList<>();
        JSONArray rows = jsonObject.optJSONArray("chatdata");
        // A missing "chatdata" array gives an empty list.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // Rows arrive oldest first, so row 0's id becomes the next lastUpdatedDate. Both
            // GetChat and GetOldChat move it. An empty page leaves it unchanged.
            if (i == 0) {
                oldest_id = row.optString("id");
            }
            String sentTime = row.optString("created_at");
            try {
                // created_at is parsed, moved to local time and formatted by TimeUtil. If any step
                // throws, the raw created_at text is shown.
                sentTime = TimeUtil.timeCalculate(CommonFunction.getLocalTime(CommonFunction.StringTodate(sentTime)).getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first argument is true when the row was sent by me.
            beans.add(new ChatDetailBean(row.optString("sender_id").equalsIgnoreCase(my_id), row.optString("msg_type"),
                    row.optString("message"), sentTime, row.optBoolean("seen")));
        }
        return beans;
    }

    /** The latest messages; the server marks the partner's messages to me as seen. */
    private class GetChat extends AsyncTask<String, String, Bitmap> {
        /**
         * Left as "" when the request throws. readMessages does not read that as a success, so the
         * list stays as it was.
         */
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opens before the request. onPostExecute cancels it before parsing, so it
            // closes even when parsing throws.
            CommonFunction.showProgressDialog(ct, "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                response = new HttpRequest(ct).Getchatmessag(chatRequest(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                CommonFunction.cancelProgressDialog();
                ArrayList<ChatDetailBean> beans = readMessages(response);
                if (beans != null) {
                    // The whole list is replaced and then scrolled to the last row, the newest
                    // message.
                    chatList.clear();
                    chatList.addAll(beans);
                    chatDetailsAdapter.notifyDataSetChanged();
                    chat_list.setSelection(chatList.size() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The page before the oldest message shown, put above it without moving the view. */
    private class GetOldChat extends AsyncTask<String, String, Bitmap> {
        /**
         * Unlike the other tasks, it shows no progress dialog, so loading older pages does not
         * block the screen.
         */
        String response = "";

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // oldest_id is read when the background work runs, and it is the value that the
                // page shown last set.
                response = new HttpRequest(ct).GetoldChat(chatRequest(oldest_id));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                ArrayList<ChatDetailBean> beans = readMessages(response);
                if (beans != null) {
                    // An empty page stops all further requests. A failed reply leaves no_more_old
                    // unchanged, so scrolling to the top again retries.
                    no_more_old = beans.isEmpty();
                    chatList.addAll(0, beans);
                    chatDetailsAdapter.notifyDataSetChanged();
                    // Selecting index beans.size() keeps the row that was on top in place. With 20
                    // older rows inserted, the old first message is now row 20 and stays at the
                    // top.
                    chat_list.setSelection(beans.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This sits outside the try, so the flag is cleared even when parsing throws. Without
            // that, no older page could load again.
            loading_old = false;
        }
    }

    /** Sends one message (text, gif name, file URL or "lat,lng") and shows it at the bottom. */
    private class SendMessage extends AsyncTask<String, String, Bitmap> {
        /**
         * message is both what is sent and what is shown locally after a successful send.
         */
        String message, msg_type, response = "";

        SendMessage(String message, String msg_type) {
            this.message = message;
            this.msg_type = msg_type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays open until onPostExecute cancels it.
            CommonFunction.showProgressDialog(ct, "Sending...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // The JSON is the three nested DTOs around sender, receiver, message and type.
                String json = new Gson().toJson(new SendMessageObjectDTO(new SendMessageDTO(
                        new SendMessageDataDTO(my_id, user_id, message, msg_type))));
                response = new HttpRequest(ct).Sendmessage(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                CommonFunction.cancelProgressDialog();
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("status").equalsIgnoreCase("success")) {
                        // The input is cleared only for text, and only on success. A sticker,
                        // location or file send leaves typed text in place.
                        if (msg_type.equalsIgnoreCase("text")) {
                            edt_message.setText("");
                        }
                        // The row is added locally, stamped with the device's current time and
                        // unseen, instead of reloading the conversation.
                        chatDetailsAdapter.add(new ChatDetailBean(true, msg_type, message,
                                TimeUtil.timeCalculate(System.currentTimeMillis()), false));
                        chat_list.setSelection(chatList.size() - 1);
                    } else {
                        // A server refusal shows the server's own "message" text.
                        Toast.makeText(ct, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ct, "Message not sent", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the picked picture (written as a JPEG to a cache file) or the recorded audio to
     * chatImageAudioUpload, then sends the returned URL as an image or audio message.
     */
    private class UploadChatFile extends AsyncTask<String, String, Bitmap> {
        /**
         * A non-null uri means a picture from the gallery. A null uri means the recording at
         * audio_path.
         */
        String msg_type, response = "";
        Uri uri;

        UploadChatFile(String msg_type, Uri uri) {
            this.msg_type = msg_type;
            this.uri = uri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Uploading...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                HttpRequest httpRequest = new HttpRequest(ct);
                if (uri != null) {
                    // The whole picture is decoded into memory before HttpRequest writes and
                    // uploads it.
                    Bitmap picture = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                    response = httpRequest.Upload_chat_image(picture, new File(getCacheDir(), "chat_image.jpg").getPath());
                } else {
                    response = httpRequest.Upload_Audio(audio_path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                CommonFunction.cancelProgressDialog();
                String url = "";
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("status").equalsIgnoreCase("success")) {
                        // The URL is read from "image_url" for both pictures and audio.
                        url = jsonObject.optString("image_url");
                    }
                }
                // An empty URL can mean an unreadable reply, a non-success status or a missing
                // key. Each case shows the same toast. Otherwise the send is chained from the main
                // thread.
                if (url.equalsIgnoreCase("")) {
                    Toast.makeText(ct, "Upload failed", Toast.LENGTH_LONG).show();
                } else {
                    new SendMessage(url, msg_type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (Exception e) {
                // Any exception while reading the reply is also reported as a failed upload.
                Toast.makeText(ct, "Upload failed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
