/*
 * Checks the profile detail screen for one other user, reached through the favourite_user_id
 * session key as Nearby opens it. openBob() creates two users, fills the second user's profile on
 * the server and saves the own position and status in the session. It then opens the screen and
 * waits until the name is shown. Each test taps controls and reads the resulting toast, view
 * state, or the own user's lists on the server, such as favourites, licked, blocked and reports.
 */
package com.ralnora;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnora.AboutMe.AboutMeActivity;
import com.ralnora.HomeScreen.ProfileDetailActivity;
import com.ralnora.PrivacyPolicy.PrivatePolicyActivity;
import com.ralnora.Utils.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A profile opened as Nearby opens it (session favourite_user_id), and its About me. */
public class ProfileDetailTest extends AppTest {
    String me, bob;
    ProfileDetailActivity pd;

    @Before
    public void openBob() {
        me = server.addUser("me@x.org", "password1", "Me", "male", 48.85, 2.35);
        // The longitudes differ by 0.0345 degrees at latitude 48.85, about 2.5 km, which the
        // screen shows as 2 KM.
        bob = server.addUser("bob@x.org", "password1", "Bob", "male", 48.85, 2.3845);
        server.set(bob, "age", "29");
        server.set(bob, "status", "Online");
        // Pictures are served from the test server's uploads path. pic1 and pic3 are set while
        // pic2 is not, and the pager holds two pages.
        String up = "http://127.0.0.1:" + server.port() + "/uploads/";
        server.set(bob, "pic1", up + "a.png");
        server.set(bob, "pic3", up + "b.png");
        server.set(bob, "about", "Likes hiking");
        server.set(bob, "facebook", "facebook.com/bob");
        signIn(me, "Me");
        for (String[] kv : new String[][]{{"lattitude", "48.85"}, {"longitude", "2.35"}, {"status", "Online"}, {"favourite_user_id", bob}})
            AppSession.save(RuntimeEnvironment.getApplication(), kv[0], kv[1]);
        pd = start(ProfileDetailActivity.class);
        // The name field fills only once the profile request has returned.
        waitFor(() -> text(R.id.user_name).length() > 0);
    }

    String text(int id) {
        return ((TextView) pd.findViewById(id)).getText().toString();
    }

    List<?> held(String key) {
        return (List<?>) server.user(me).get(key);
    }

    void tapAndWait(int id, String toast) {
        click(pd, id);
        // Waiting on the toast text shows that the action's server call has answered, since each
        // action reports with its own message.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsProfileAndFavouriteAndLickChangeServer() {
        // The name is shown with the age in parentheses.
        assertEquals("Bob(29)", text(R.id.user_name));
        assertEquals("2 KM", text(R.id.distance));
        assertEquals("Online", text(R.id.user_status));
        ViewPager pics = (ViewPager) pd.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, pics.getVisibility());
        assertEquals(2, pics.getAdapter().getCount());
        tapAndWait(R.id.favourite, "Bob was added to your favourites");
        assertEquals(Arrays.asList(bob), held("favourites"));
        tapAndWait(R.id.favourite, "Bob was removed from your favourites");
        assertTrue(held("favourites").isEmpty());
        tapAndWait(R.id.lick, "You licked Bob");
        assertEquals(Arrays.asList(bob), held("licked"));
        // A second lick is refused with a retry message instead of undoing the first.
        tapAndWait(R.id.lick, "You have sent them a Lick recently, try again later");
    }

    /** With no own position saved, only the distance stays blank: pictures and the favourite mark still show. */
    @Test
    public void withoutOwnPositionShowsPicturesAndFavouriteMark() {
        // The favourite is stored on the server before the screen opens, so the screen must read
        // it back; the call's reply contains success.
        assertTrue(server.call("addUserInFavourite", "{\"auth_key\":\"YOUR_AUTH_KEY\",\"data\":{\"userid\":\"" + me
                + "\",\"favourite_user_id\":\"" + bob + "\"}}").contains("success"));
        // Emptying lattitude leaves no own position for the distance.
        AppSession.save(RuntimeEnvironment.getApplication(), "lattitude", "");
        pd = start(ProfileDetailActivity.class);
        waitFor(() -> text(R.id.user_name).length() > 0);
        assertEquals("", text(R.id.distance));
        assertEquals(2, ((ViewPager) pd.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(R.drawable.favourite_circle, shadowOf(pd.findViewById(R.id.favourite).getBackground()).getCreatedFromResId());
    }

    @Test
    public void blockUnblockAndReportWithReason() {
        // The block button first opens an option layout; block_option performs the block and hides
        // the layout.
        click(pd, R.id.block);
        assertEquals(View.VISIBLE, pd.findViewById(R.id.block_option_layout).getVisibility());
        click(pd, R.id.block_option);
        waitFor(() -> "Bob is blocked".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, pd.findViewById(R.id.block_option_layout).getVisibility());
        assertEquals(Arrays.asList(bob), held("blocked"));
        // Once the user is blocked, the block button unblocks directly, with no option layout.
        tapAndWait(R.id.block, "Bob is unblocked");
        assertTrue(held("blocked").isEmpty());
        click(pd, R.id.block);
        // Report is chosen from the same options and opens a reason layout; choosing offensive
        // sends the report.
        click(pd, R.id.report_option);
        assertEquals(View.VISIBLE, pd.findViewById(R.id.report_option_layout).getVisibility());
        click(pd, R.id.offensive);
        waitFor(() -> !held("reports").isEmpty());
        Map<?, ?> report = (Map<?, ?>) held("reports").get(0);
        assertEquals(bob, report.get("report_user_id"));
        assertEquals("Offensive content", report.get("reason"));
        assertEquals(View.GONE, pd.findViewById(R.id.report_option_layout).getVisibility());
        waitFor(() -> true);
        assertEquals("a report must not change the own status", "Online", AppSession.getValue(pd, "status"));
    }

    /** The toggle flips Online/Invisible on the server and its icon. */
    @Test
    public void onlineInvisibleToggleReachesServer() {
        ImageView onOff = (ImageView) pd.findViewById(R.id.on_off);
        click(pd, R.id.on_off);
        // Both server and session must reach Invisible and the dialog must close before the icon
        // is read. While Invisible the toggle shows the on drawable, and while Online it shows the
        // off drawable.
        waitFor(() -> "Invisible".equals(server.user(me).get("status")) && "Invisible".equals(AppSession.getValue(pd, "status"))
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.on, shadowOf(onOff.getDrawable()).getCreatedFromResId());
        click(pd, R.id.on_off);
        waitFor(() -> "Online".equals(server.user(me).get("status")));
        assertEquals(R.drawable.off, shadowOf(onOff.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aboutMeShowsFieldsAndSocialLinkOpensPage() {
        click(pd, R.id.info);
        AboutMeActivity about = startFrom(pd, AboutMeActivity.class);
        String all = texts(about.getWindow().getDecorView());
        // About me shows the name with age, the distance, the about text and the gender together.
        assertTrue(all, all.contains("Bob(29)") && all.contains("2 KM") && all.contains("Likes hiking") && all.contains("male"));
        click(about, R.id.facebook);
        PrivatePolicyActivity web = startFrom(about, PrivatePolicyActivity.class);
        assertEquals("http://facebook.com/bob", shadowOf((WebView) web.findViewById(R.id.policy_webview)).getLastLoadedUrl());
    }
}
