/*
 * Exercises the home screen's Nearby, Favs and Inbox tabs and the Notifications screen against the
 * in-process server, with a user already signed in. Each test seeds other users and their actions
 * on the server, either with addUser and set or by posting JSON bodies through chat and act. It
 * then starts MainActivity, waits for the views to fill, and reads or taps them. Views are found
 * by their exact visible text, and list rows are rendered straight from the adapter. Assertions
 * cover order by distance, paging for paid and unpaid users, pictures on recycled rows, and the
 * session keys a screen saves before opening the next one.
 */
package com.ralnora;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.webkit.WebView;

import com.ralnora.ChatScreen.ChatActivity;
import com.ralnora.Communication.HttpRequest;
import com.ralnora.HomeScreen.MainActivity;
import com.ralnora.HomeScreen.ProfileDetailActivity;
import com.ralnora.Notification.Notification;
import com.ralnora.PrivacyPolicy.PrivatePolicyActivity;
import com.ralnora.Utils.AppSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tabs Nearby, Favs, Inbox and the Notifications list. */
public class BrowseTest extends AppTest {
    String me;

    /** Signs in a user stored at 0,0 whose session position is Paris (what Nearby browses). */
    @Before
    public void signInMe() {
        // The stored position 0,0 is far from the session's Paris values, so the lists' distances
        // show they centre on the session position.
        me = server.addUser("me@x.org", "password1", "Me", "male", 0, 0);
        signIn(me, "Me");
        AppSession.save(RuntimeEnvironment.getApplication(), "lattitude", "48.85");
        AppSession.save(RuntimeEnvironment.getApplication(), "longitude", "2.35");
    }

    static TextView find(View v, String text) {
        // Depth-first search that returns the first TextView whose whole text equals the given
        // string, or null when none does.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    static String row(ListView l, int i) {
        // Renders a fresh row (no view to reuse), so the text comes from the adapter's data rather
        // than from anything the ListView drew.
        return texts(l.getAdapter().getView(i, null, l));
    }

    static void tap(ListView l, int i) {
        // Passes the position as the row id too.
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
    }

    String chat(String from, String to, String text) {
        // The message is pasted into the JSON unescaped, so it must not contain quotes or
        // backslashes.
        return server.call("insertChatContent", "{\"requestData\":{\"auth_key\":\"YOUR_AUTH_KEY\",\"chatdata\":{\"sender_id\":\""
                + from + "\",\"receiver_id\":\"" + to + "\",\"message\":\"" + text + "\",\"msg_type\":\"text\"}}}");
    }

    String act(String path, String data) {
        // Wraps the given fields in a data object beside the auth key, the shape these endpoints
        // read.
        return server.call(path, "{\"auth_key\":\"YOUR_AUTH_KEY\",\"data\":{" + data + "}}");
    }

    @Test
    public void nearbyListsUsersAroundSessionPositionAndOpensProfile() {
        String star = server.addUser("star@x.org", "password1", "Star", "female", 48.86, 2.36);
        server.set(star, "isFeatured", "yes");
        // Star is about 1.3 km from the session position, Near about 0.13 km and Far about 136 km,
        // which gives the order checked below.
        server.set(star, "pic1", "http://127.0.0.1:" + server.port() + "/uploads/none.png");
        server.addUser("near@x.org", "password1", "Near", "female", 48.851, 2.351);
        String far = server.addUser("far@x.org", "password1", "Far", "female", 47.85, 1.35);
        MainActivity main = start(MainActivity.class);
        View nearby = main.findViewById(R.id.aroundme_layout);
        // Far is the farthest card, so once it appears the whole list has been drawn.
        waitFor(() -> find(nearby, "Far") != null);
        assertTrue(texts(main.findViewById(R.id.featured_layout)).contains("Star"));
        String around = texts(nearby);
        assertTrue(around, around.indexOf("Near") < around.indexOf("Star") && around.indexOf("Star") < around.indexOf("Far"));
        ((View) find(nearby, "Far").getParent()).performClick();
        startFrom(main, ProfileDetailActivity.class);
        // Opening a card stores the viewed user's id under favourite_user_id before
        // ProfileDetailActivity starts.
        assertEquals(far, AppSession.getValue(main, "favourite_user_id"));
        find(nearby, "Go premium to see unlimited profiles").performClick();
        // The premium banner switches the pager to page 4.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    /** Scrolls Nearby to its end; Robolectric draws no frame, so the frame's scroll-changed dispatch is done here. */
    static void scrollToEnd(MainActivity main) {
        View sv = main.findViewById(R.id.scroll_view);
        sv.scrollTo(0, 100000);
        // Calls the hidden dispatch method by reflection, so scroll listeners fire as they would
        // after a drawn frame.
        ReflectionHelpers.callInstanceMethod(sv.getViewTreeObserver(), "dispatchOnScrollChanged");
        waitFor(() -> true);
    }

    /** Scrolling to the end loads the next page for a paid user only; the premium banner is for unpaid users. */
    @Test
    public void nearbyPagesOnScrollOnlyForPaidUsers() {
        String[] u = new String[14];
        // Users a to n are placed 0.01 degrees apart going north, so distance order follows the
        // alphabet.
        for (int i = 0; i < 14; i++) u[i] = server.addUser("u" + i + "@x.org", "password1", "User" + (char) ('a' + i), "female", 48.85 + i * 0.01, 2.35);
        MainActivity main = start(MainActivity.class);
        // For an unpaid user, Userl, the twelfth nearest, is the last card shown, even after
        // scrolling to the end.
        waitFor(() -> find(main.findViewById(R.id.aroundme_layout), "Userl") != null);
        scrollToEnd(main);
        View unpaid = main.findViewById(R.id.aroundme_layout);
        assertTrue(find(unpaid, "Userm") == null && find(unpaid, "Go premium to see unlimited profiles") != null);
        assertTrue(act("buySubscriptionPlanPurchaseSubmit", "\"userid\":\"" + me + "\",\"plan_id\":\"2\"").contains("success"));
        // The session flag is set by hand, as the Store screen would after a purchase.
        AppSession.save(main, "is_paid_user", "yes");
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        pager.setCurrentItem(4, false); // the Store tab, where users buy; Nearby's page is dropped and made anew
        pager.setCurrentItem(0, false);
        // The page was recreated, so its layout is looked up again.
        View paid = main.findViewById(R.id.aroundme_layout);
        waitFor(() -> find(paid, "Userl") != null);
        // Usera moves between Userm and Usern, so the next page repeats her; Usern has no username,
        // so her card shows her email's name, which must still be her own.
        server.set(u[0], "latitude", 48.975);
        server.set(u[13], "username", "");
        scrollToEnd(main);
        waitFor(() -> find(paid, "Userm") != null);
        // The card shows u13 from her email, not a name taken from another user.
        assertTrue(texts(paid), find(paid, "u13") != null);
        assertTrue(find(paid, "Go premium to see unlimited profiles") == null);
    }

    @Test
    public void favsListsFavouritesOrNoDataText() {
        String bob = server.addUser("bob@x.org", "password1", "Bob", "male", 48.85, 2.35);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        View noData = main.findViewById(R.id.no_data);
        // With no favourites, the no_data text appears in place of the list.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No favourites yet", ((TextView) noData).getText().toString());
        assertTrue(act("addUserInFavourite", "\"userid\":\"" + me + "\",\"favourite_user_id\":\"" + bob + "\"").contains("success"));
        // Pausing and resuming makes the tab reload its favourites from the server.
        c.pause().resume();
        View favs = main.findViewById(R.id.favourte_layout);
        waitFor(() -> find(favs, "Bob") != null);
        assertEquals(View.GONE, noData.getVisibility());
        ViewGroup card = (ViewGroup) find(favs, "Bob").getParent(); // the last card of an odd-length list; Bob is offline
        for (int i = 0; i < card.getChildCount(); i++) if (card.getChildAt(i) instanceof ImageView)
            assertEquals(R.drawable.offline, shadowOf(((ImageView) card.getChildAt(i)).getDrawable()).getCreatedFromResId());
        // Tapping the card opens the profile and saves Bob's id as the viewed user.
        card.performClick();
        startFrom(main, ProfileDetailActivity.class);
        assertEquals(bob, AppSession.getValue(main, "favourite_user_id"));
    }

    @Test
    public void inboxMergesAdminMessagesOpensChatPopupLinkAndPagesLicks() throws Exception {
        String ann = server.addUser("ann@x.org", "password1", "Ann", "female", 48.85, 2.35);
        chat(ann, me, "Hello there");
        // Uploads a 40 by 40 bitmap through the app's own client to get a server image URL; only
        // the first licker uses it as a profile picture.
        String pic = new JSONObject(new HttpRequest(RuntimeEnvironment.getApplication()).Upload_chat_image(
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg").getPath())).getString("image_url");
        String first = null;
        for (int i = 0; i < 12; i++) {
            String u = server.addUser("l" + i + "@x.org", "password1", "Licker" + i, "female", 48.85, 2.35);
            if (first == null) first = u;
            server.call("lickSubmit", "{\"auth_key\":\"YOUR_AUTH_KEY\",\"lickdata\":{\"userid\":\"" + u + "\",\"licked_userid\":\"" + me
                    + "\",\"profile_pic_url\":\"" + (i == 0 ? pic : "") + "\"}}");
        }
        MainActivity main = start(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(2);
        ListView chats = (ListView) main.findViewById(R.id.chat_list);
        waitFor(() -> chats.getAdapter() != null);
        // Ann's chat and the admin message are merged into one list of two rows, with the chat
        // first.
        assertEquals(2, chats.getAdapter().getCount());
        assertTrue(row(chats, 0), row(chats, 0).contains("Ann") && row(chats, 0).contains("Hello there"));
        assertTrue(row(chats, 1), row(chats, 1).contains("RalnoRa") && row(chats, 1).contains("Welcome to RALNORA"));
        tap(chats, 0);
        startFrom(main, ChatActivity.class);
        assertEquals(ann, AppSession.getValue(main, "chat_user_id"));
        assertEquals("Ann", AppSession.getValue(main, "chat_user_name"));
        // The admin row opens the in-screen popup rather than a chat.
        tap(chats, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.admin_msg_popup).getVisibility());
        assertTrue(texts(main.findViewById(R.id.admin_msg_popup)).contains("Welcome to RALNORA"));
        click(main, R.id.admin_url);
        assertEquals(View.GONE, main.findViewById(R.id.admin_msg_popup).getVisibility());
        PrivatePolicyActivity web = startFrom(main, PrivatePolicyActivity.class);
        // The popup's link closes the popup and opens the terms URL in the policy WebView.
        assertEquals(server.baseUrl() + "terms", shadowOf((WebView) web.findViewById(R.id.policy_webview)).getLastLoadedUrl());

        click(main, R.id.lick);
        ListView licks = (ListView) main.findViewById(R.id.ralnora_list);
        waitFor(() -> licks.getAdapter() != null);
        // The first page holds 10 of the 12 lickers.
        assertEquals(10, licks.getAdapter().getCount());
        assertTrue(row(licks, 0), row(licks, 0).contains("Licker0"));
        // A reused row shows its own user's (default) picture, not Licker0's, even one still loading.
        ListAdapter rows = licks.getAdapter();
        // Row 0 starts loading Licker0's picture, and the row is reused for row 1 at once, while
        // that load may still be running.
        View reused = rows.getView(0, null, licks);
        rows.getView(1, reused, licks);
        // This fresh row 0 is reused for row 1 only after its picture has loaded as a
        // BitmapDrawable.
        View fresh = rows.getView(0, null, licks);
        waitFor(() -> fresh.findViewById(R.id.chat_avatar).getBackground() instanceof BitmapDrawable);
        rows.getView(1, fresh, licks);
        for (View v : new View[]{reused, fresh})
            assertEquals(R.drawable.defualt_profile, shadowOf(v.findViewById(R.id.chat_avatar).getBackground()).getCreatedFromResId());
        // Leaving the tab and returning must replace the adapter with a new first page.
        Object shown = licks.getAdapter();
        click(main, R.id.message);
        click(main, R.id.lick);
        waitFor(() -> licks.getAdapter() != shown);
        assertEquals("the first page again, not appended", 10, licks.getAdapter().getCount());
        // Selecting the last row loads the next page, bringing the count to all 12.
        licks.setSelection(9);
        waitFor(() -> licks.getAdapter().getCount() == 12);
        tap(licks, 0);
        startFrom(main, ProfileDetailActivity.class);
        assertEquals(first, AppSession.getValue(main, "favourite_user_id"));
    }

    /** Notifications list what others did to the user; a message row opens the chat with its sender. */
    @Test
    public void notificationsListOthersActionsAndMessageRowOpensChat() {
        String bob = server.addUser("bob@x.org", "password1", "Bob", "male", 48.85, 2.35);
        String cat = server.addUser("cat@x.org", "password1", "Cat", "female", 48.85, 2.35);
        act("addUserInFavourite", "\"userid\":\"" + bob + "\",\"favourite_user_id\":\"" + me + "\"");
        chat(cat, me, "Hi");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.menu_button);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the menu's second item, the one that opens
        // Notifications.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        Notification n = startFrom(main, Notification.class);
        ListView list = (ListView) n.findViewById(R.id.notification_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Cat's message, sent after Bob's favourite, comes first, and each row is a single line of
        // text.
        assertEquals("Cat sent you a message\n", row(list, 0));
        assertEquals("Bob added you to favourites\n", row(list, 1));
        tap(list, 1);
        waitFor(() -> true);
        // A favourite row leaves the screen open, while a message row finishes it and opens the
        // chat.
        assertFalse(n.isFinishing());
        tap(list, 0);
        waitFor(n::isFinishing);
        startFrom(n, ChatActivity.class);
        // The chat partner's id and name are saved to the session before ChatActivity starts.
        assertEquals(cat, AppSession.getValue(n, "chat_user_id"));
        assertEquals("Cat", AppSession.getValue(n, "chat_user_name"));
    }
}
