/*
 * Drives the chat screen end to end against the test server held by AppTest. Each test creates two
 * users, then seeds or sends messages, opens ChatActivity from one side and later from the other,
 * and compares what the list adapter holds with what the server stored. The rows helper flattens
 * the adapter into "me/them:type:message" strings so assertions read as plain lists. The seed
 * helper injects text messages straight through the insertChatContent call without touching the
 * UI. Before start, chat() saves the partner keys chat_user_id, chat_user_name and
 * chat_user_image, which tells the screen who the other user is.
 */
package com.ralnora;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnora.Adapters.ChatDetailsAdapter;
import com.ralnora.ChatScreen.ChatActivity;
import com.ralnora.HomeScreen.ProfileDetailActivity;
import com.ralnora.MapView.MapsActivity;
import com.ralnora.Models.ChatDetailBean;
import com.ralnora.Utils.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conversation, older pages, and every kind of message from one user to the other. */
public class ChatTest extends AppTest {
    /**
     * The Robolectric application, used both for AppSession writes and as the cache directory
     * where the picked image and the recorded audio are placed.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private String al, bea;

    @Before
    public void users() {
        // Both users share the same coordinates. The returned server ids are what every seed call,
        // session key and server lookup below refers to.
        al = server.addUser("al@example.com", "password1", "Al", "Male", 51.5, -0.12);
        bea = server.addUser("bea@example.com", "password1", "Bea", "Female", 51.5, -0.12);
    }

    private void seed(String from, String to, String text) {
        // The JSON is built by plain string concatenation, so the seeded text must not contain
        // quotes or backslashes. Every seeded message has msg_type text.
        server.call("insertChatContent", "{\"requestData\":{\"auth_key\":\"YOUR_AUTH_KEY\",\"chatdata\":{\"sender_id\":\"" + from
                + "\",\"receiver_id\":\"" + to + "\",\"message\":\"" + text + "\",\"msg_type\":\"text\"}}}");
    }

    /** Signs in as me and opens the chat with the partner the way InboxFragment saves it; waits for the load. */
    private ChatActivity chat(String me, String meName, String with, String withName) {
        signIn(me, meName);
        // These are the keys the chat screen reads for its partner. The image value is left empty.
        AppSession.save(app, "chat_user_id", with);
        AppSession.save(app, "chat_user_name", withName);
        AppSession.save(app, "chat_user_image", "");
        ChatActivity c = start(ChatActivity.class);
        // Returning only after the latest dialog is dismissed keeps rows() from reading the
        // adapter before the first load has arrived.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return c;
    }

    /** The rows shown, as "me|them:type:message". */
    private static List<String> rows(Activity c) {
        // Reads the adapter's data rather than the visible child views, so rows scrolled off
        // screen are counted too. For example, a received gif named gif3 becomes "them:gif:gif3".
        ChatDetailsAdapter adapter = (ChatDetailsAdapter) ((ListView) c.findViewById(R.id.chat_list)).getAdapter();
        List<String> r = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ChatDetailBean b = adapter.getItem(i);
            r.add((b.isMine() ? "me:" : "them:") + b.getMsg_type() + ":" + b.getYourMsg());
        }
        return r;
    }

    private static void tapRow(Activity c, int position) {
        ListView list = c.findViewById(R.id.chat_list);
        // ListView child indexes count from the first visible row, so the adapter position is
        // shifted by getFirstVisiblePosition. For example, position 1 with first visible 0 clicks
        // child 1. The row must be on screen, or getChildAt returns null.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private static String message(Map<String, Object> chat) {
        // Formats a stored server message as sender>receiver:text:seen, for comparison with the
        // server state.
        return chat.get("sender_id") + ">" + chat.get("receiver_id") + ":" + chat.get("message") + ":" + chat.get("seen");
    }

    @Test
    public void conversationFromProfileShowsBothSidesInOrderAndIsMarkedSeenForTheReader() {
        // The three seeded messages alternate direction, so seen from bea's side the rows read
        // them, me, them.
        seed(al, bea, "Hi Bea");
        seed(bea, al, "Hello Al");
        seed(al, bea, "How are you?");
        signIn(bea, "Bea");
        // The profile of al is selected through favourite_user_id. Its message button then hands
        // over to the chat with al.
        AppSession.save(app, "favourite_user_id", al);
        ProfileDetailActivity profile = start(ProfileDetailActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(profile, R.id.message);
        // The profile finishes itself when the message button is pressed, so the chat is taken
        // from what it started.
        assertTrue(profile.isFinishing());
        ChatActivity c = startFrom(profile, ChatActivity.class);
        waitFor(() -> rows(c).size() == 3);
        assertEquals("Al", ((TextView) c.findViewById(R.id.chat_user_name)).getText().toString());
        assertEquals(Arrays.asList("them:text:Hi Bea", "me:text:Hello Al", "them:text:How are you?"), rows(c));
        // The (?s) flag lets any other row text follow each message, so the match only checks the
        // order in which the three texts render.
        assertTrue(texts(c.findViewById(R.id.chat_list)).matches("(?s)Hi Bea\n.*Hello Al\n.*How are you\\?\n.*"));
        List<String> stored = new ArrayList<>();
        // bea's stored copy of the conversation is read back. The messages sent to bea are marked
        // seen after she views them, while her own reply stays false.
        for (Object m : (List<?>) server.user(bea).get("chats")) stored.add(message((Map<String, Object>) m));
        assertEquals(Arrays.asList(al + ">" + bea + ":Hi Bea:true", bea + ">" + al + ":Hello Al:false",
                al + ">" + bea + ":How are you?:true"), stored);
    }

    @Test
    public void olderMessagesLoadWhenTheTopIsReached() {
        List<String> all = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            // Odd i are sent by bea and even i by al, so from al's side even messages are "me".
            // The list all holds the expected full history m1 to m25 in order.
            seed(i % 2 == 0 ? al : bea, i % 2 == 0 ? bea : al, "m" + i);
            all.add((i % 2 == 0 ? "me" : "them") + ":text:m" + i);
        }
        ChatActivity c = chat(al, "Al", bea, "Bea");
        // The time-based wait lets pending loads settle before counting, since no row count marks
        // the end of the first load.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        // Only the newest 20 of the 25 messages load first: subList(5, 25) is m6 to m25.
        assertEquals(all.subList(5, 25), rows(c));
        ((ListView) c.findViewById(R.id.chat_list)).setSelection(0);
        // Scrolling to the top with setSelection(0) loads the older page. The remaining five
        // messages, m1 to m5, are placed before the rest, giving all 25 in order.
        waitFor(() -> rows(c).size() == 25);
        assertEquals(all, rows(c));
    }

    @Test
    public void textAndGifArriveAtTheOtherUserAndEmptyTextSendsNothing() {
        ChatActivity c = chat(al, "Al", bea, "Bea");
        // Whitespace alone counts as empty: the send is refused with a toast, and no row or server
        // message results.
        type(c, R.id.edt_message, "   ");
        click(c, R.id.send_message);
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
        type(c, R.id.edt_message, "Hello Bea");
        click(c, R.id.send_message);
        waitFor(() -> rows(c).size() == 1);
        // A successful send clears the input field.
        assertEquals("", ((TextView) c.findViewById(R.id.edt_message)).getText().toString());
        click(c, R.id.gif_button);
        assertEquals(View.VISIBLE, c.findViewById(R.id.gif_layout).getVisibility());
        ((ViewGroup) c.findViewById(R.id.gif_container)).getChildAt(2).performClick();
        // The third child of the gif container is sent as gif3, and picking it closes the gif
        // panel.
        waitFor(() -> rows(c).size() == 2);
        assertEquals(View.GONE, c.findViewById(R.id.gif_layout).getVisibility());
        assertEquals(Arrays.asList("me:text:Hello Bea", "me:gif:gif3"), rows(c));
        // Opening the chat as bea afterwards shows both messages as received, in the order they
        // were sent.
        ChatActivity other = chat(bea, "Bea", al, "Al");
        assertEquals(Arrays.asList("them:text:Hello Bea", "them:gif:gif3"), rows(other));
        // bea's stored chats hold exactly the two sent messages; the refused blank text added
        // nothing.
        assertEquals(2, ((List<?>) server.user(bea).get("chats")).size());
    }

    @Test
    public void pictureAndVoiceArriveAsUrlsServingTheirBytesAndTheVoicePlays() throws Exception {
        ChatActivity c = chat(al, "Al", bea, "Bea");
        File picked = new File(app.getCacheDir(), "picked.png");
        // An 8x8 PNG filled with one colour is written to the cache as the file the picker hands
        // back.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picked)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        click(c, R.id.image_button);
        // The image button starts a GET_CONTENT picker for a result. Feeding back the file URI
        // with RESULT_OK makes the screen send the picture.
        Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> rows(c).size() == 1);
        // RECORD_AUDIO is granted before the audio button is tapped twice around writing
        // chat_audio.3gp. The second tap sends that file's bytes as the voice message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(c, R.id.audio_button);
        byte[] voice = "voice message bytes".getBytes("UTF-8");
        // Known bytes are written as the recording so the uploaded copy can be compared byte for
        // byte.
        Files.write(new File(app.getCacheDir(), "chat_audio.3gp").toPath(), voice);
        click(c, R.id.audio_button);
        waitFor(() -> rows(c).size() == 2);
        // For media, the row text is the uploaded URL, so stripping the prefix leaves an address
        // that fetch() can download.
        String picture = rows(c).get(0).replace("me:image:", ""), audio = rows(c).get(1).replace("me:audio:", "");
        // The uploaded picture must match chat_image.jpg in the cache, not the picked PNG.
        assertArrayEquals(Files.readAllBytes(new File(app.getCacheDir(), "chat_image.jpg").toPath()), fetch(picture));
        assertArrayEquals(voice, fetch(audio));

        ChatActivity other = chat(bea, "Bea", al, "Al");
        assertEquals(Arrays.asList("them:image:" + picture, "them:audio:" + audio), rows(other));
        // Registering media info for the URL lets the shadow player prepare that source. The
        // create listener captures the player that the row tap creates.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        // Row 1 is the audio message; tapping it must start playback of exactly that URL.
        tapRow(other, 1);
        waitFor(() -> player[0] != null && player[0].isPlaying());
        assertEquals(DataSource.toDataSource(audio), shadowOf(player[0]).getDataSource());
    }

    @Test
    public void locationArrivesAndItsRowOpensTheMapWithAMarkerThere() {
        ChatActivity c = chat(al, "Al", bea, "Bea");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted but no known position, the location button only shows a
        // toast and sends nothing.
        click(c, R.id.location_button);
        assertEquals("Your location is not available", ShadowToast.getTextOfLatestToast());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8584);
        here.setLongitude(2.2945);
        // A simulated GPS fix supplies the position the next tap sends, formatted as
        // latitude,longitude.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        click(c, R.id.location_button);
        waitFor(() -> rows(c).size() == 1);
        assertEquals("me:location:48.8584,2.2945", rows(c).get(0));

        ChatActivity other = chat(bea, "Bea", al, "Al");
        assertEquals(Arrays.asList("them:location:48.8584,2.2945"), rows(other));
        // Location rows render fixed labels rather than the raw coordinates.
        assertTrue(texts(other.findViewById(R.id.chat_list)).startsWith("My Location\nView on map\n"));
        tapRow(other, 0);
        MapsActivity map = startFrom(other, MapsActivity.class);
        waitFor(() -> true);
        // The map fragment's text shows a marker titled RALNORA at the coordinates with five
        // decimals, for example 48.8584 shown as 48.85840.
        assertTrue(texts(map.getSupportFragmentManager().findFragmentById(R.id.f_map).getView())
                .startsWith("RALNORA (48.85840, 2.29450)\n"));
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole response body; try-with-resources closes the stream even if reading
        // fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
