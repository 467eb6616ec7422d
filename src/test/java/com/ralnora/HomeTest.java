/*
 * Exercises the home flow from the launcher alias onward. launch() resolves the alias's
 * targetActivity through the package manager and builds that class with the launcher intent, so
 * every test enters as a home-screen start would. me() creates and signs in a user and seeds the
 * position keys; tests that need a signed-in state call it before launch. The tests cover the tab
 * adapter, the overflow popup menu and the web page chosen by open_url. They also cover the
 * notification switch and its effect on server notifications, the service's offline update on task
 * removal, the rating prompt counted through shown dialogs, and the first sign-up step with its
 * date picker.
 */
package com.ralnora;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ralnora.AlertSound.AlertSoundActivity;
import com.ralnora.ChangeAppIcon.ChangeAppIcon;
import com.ralnora.ChangePassword.ChangePassword;
import com.ralnora.ClaimUsername.ClaimUsername;
import com.ralnora.CompleteProfile.CompleteProfileActivity;
import com.ralnora.Fragments.StoreFragment;
import com.ralnora.HomeScreen.MainActivity;
import com.ralnora.LoginActivity.LoginActivity;
import com.ralnora.Notification.Notification;
import com.ralnora.Notification.NotificationSetup;
import com.ralnora.PrivacyPolicy.PrivatePolicyActivity;
import com.ralnora.Services.NotificationService;
import com.ralnora.Signup.FirstSignupActivity;
import com.ralnora.Signup.SignupActivity;
import com.ralnora.Utils.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, sign-up step 1, home tabs and menu, notification setup, web pages, rater. */
public class HomeTest extends AppTest {
    /**
     * The application used for session writes, the apprater shared preferences and started-service
     * checks.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** A signed-in user as a login leaves the session. */
    String me() {
        String id = server.addUser("anna@example.com", "password1", "Anna", "Female", 52.52, 13.40);
        signIn(id, "Anna");
        // The position is saved as strings under the key spellings the app reads, lattitude
        // included.
        AppSession.save(app, "lattitude", "52.52");
        AppSession.save(app, "longitude", "13.40");
        return id;
    }

    /** Starts the app through its launcher alias. */
    Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("com.ralnora", "com.ralnora.MainActivity-lick"));
        // The alias declares the real activity in targetActivity. Building that class with the
        // alias intent mimics a launcher start.
        String target = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity;
        return Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void launcherShowsLoginSignedOutAndTabsSignedIn() throws Exception {
        Activity out = launch();
        // When signed out, the launched activity finishes at once, and what it started is the
        // login screen.
        assertTrue(out.isFinishing());
        startFrom(out, LoginActivity.class);
        me();
        Activity in = launch();
        assertTrue(in instanceof MainActivity && !in.isFinishing());
        waitFor(() -> texts(in.getWindow().getDecorView()).contains("Nearby"));
    }

    @Test
    public void tabTitlesNameTheirPagesAndShoVipShowsStore() throws Exception {
        me();
        MainActivity m = (MainActivity) launch();
        ViewPager pager = (ViewPager) m.findViewById(R.id.main_viewpager);
        FragmentStatePagerAdapter a = (FragmentStatePagerAdapter) pager.getAdapter();
        // Each page's title plus Fragment must equal its fragment's class name; for example, the
        // title Store pairs with StoreFragment.
        for (int i = 0; i < a.getCount(); i++)
            assertEquals(a.getItem(i).getClass().getSimpleName(), a.getPageTitle(i) + "Fragment");
        // ShoVip must move the pager to the Store page. The shown fragment is taken as the last
        // one whose user-visible hint is set.
        m.ShoVip();
        waitFor(() -> true);
        assertEquals("Store", a.getPageTitle(pager.getCurrentItem()));
        Fragment shown = null;
        for (Fragment f : m.getSupportFragmentManager().getFragments()) if (f != null && f.getUserVisibleHint()) shown = f;
        assertTrue(shown instanceof StoreFragment);
    }

    @Test
    public void eachMenuEntryOpensItsScreen() throws Exception {
        me();
        MainActivity m = (MainActivity) launch();
        // screens and titles are parallel arrays indexed by menu position. The last two entries
        // both open the web page activity and differ only in the open_url value saved, which is
        // checked from index 6 on through pages[i - 6].
        Class<?>[] screens = {CompleteProfileActivity.class, Notification.class, ChangePassword.class, ClaimUsername.class,
                AlertSoundActivity.class, ChangeAppIcon.class, PrivatePolicyActivity.class, PrivatePolicyActivity.class};
        String[] titles = {"Edit profile", "Notifications", "Change password", "Claim username", "Alert sound",
                "Change app icon", "Terms", "Privacy"}, pages = {"open_terms_conditions", "open_privacy_policy"};
        for (int i = 0; i < screens.length; i++) {
            // The menu is opened again on every round, so each item is chosen from a fresh popup.
            click(m, R.id.menu_button);
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            assertTrue(shadowOf(popup).isShowing());
            // The popup has exactly one item per expected screen, eight in all.
            assertEquals(screens.length, popup.getMenu().size());
            assertEquals(titles[i], popup.getMenu().getItem(i).getTitle().toString());
            // Calling the click listener directly stands in for a tap on item i.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            if (i >= 6) assertEquals(pages[i - 6], AppSession.getValue(m, "open_url"));
            startFrom(m, screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void webPageForEachOpenUrl() throws Exception {
        me();
        String base = server.baseUrl();
        AppSession.save(app, "social_url", "https://example.com/anna");
        AppSession.save(app, "admin_url", base + "terms?from=admin");
        // Each open_url value selects a URL. Terms and privacy are paths on the server base, while
        // the social and admin types load the value saved under social_url or admin_url.
        String[][] cases = {{"open_terms_conditions", base + "terms"}, {"open_privacy_policy", base + "privacy"},
                {"social_url_type", "https://example.com/anna"}, {"admin_url_type", base + "terms?from=admin"}};
        for (String[] c : cases) {
            AppSession.save(app, "open_url", c[0]);
            WebView web = (WebView) start(PrivatePolicyActivity.class).findViewById(R.id.policy_webview);
            assertEquals(c[1], shadowOf(web).getLastLoadedUrl());
        }
        // An empty open_url loads no page at all.
        AppSession.save(app, "open_url", "");
        assertNull(shadowOf((WebView) start(PrivatePolicyActivity.class).findViewById(R.id.policy_webview)).getLastLoadedUrl());
    }

    @Test
    public void notificationsOffStopsNewNotificationsOnResumes() {
        String a = me(), b = server.addUser("ben@example.com", "password1", "Ben", "Male", 52.52, 13.40);
        Notification list = start(Notification.class);
        click(list, R.id.setup);
        NotificationSetup setup = startFrom(list, NotificationSetup.class);
        ImageView pin = (ImageView) setup.findViewById(R.id.on_off_pin);
        // The switch shows the on drawable while notifications are enabled.
        assertEquals(R.drawable.on, shadowOf(pin.getDrawable()).getCreatedFromResId());
        pin.performClick();
        // Switching off is stored as off on the server and as no in the session.
        waitFor(() -> "off".equals(server.user(a).get("notification_status")));
        assertEquals(R.drawable.off, shadowOf(pin.getDrawable()).getCreatedFromResId());
        assertEquals("no", AppSession.getValue(app, "notification_setting"));
        // A lick from the other user must create no notification while the setting is off.
        server.call("lickSubmit", "{\"auth_key\":\"YOUR_AUTH_KEY\",\"lickdata\":{\"userid\":\"" + b + "\",\"licked_userid\":\"" + a + "\"}}");
        assertTrue(((List<?>) server.user(a).get("notifications")).isEmpty());
        click(list, R.id.setup);
        // Reopened, the setup screen shows the off icon again, matching the saved state.
        NotificationSetup again = startFrom(list, NotificationSetup.class);
        ImageView pin2 = (ImageView) again.findViewById(R.id.on_off_pin);
        assertEquals(R.drawable.off, shadowOf(pin2.getDrawable()).getCreatedFromResId());
        pin2.performClick();
        waitFor(() -> "on".equals(server.user(a).get("notification_status")));
        // After switching back on, a favourite from the other user yields exactly one
        // notification.
        server.call("addUserInFavourite", "{\"auth_key\":\"YOUR_AUTH_KEY\",\"favdata\":{\"userid\":\"" + b + "\",\"favourite_user_id\":\"" + a + "\"}}");
        assertEquals(1, ((List<?>) server.user(a).get("notifications")).size());
    }

    @Test
    public void taskRemovedSendsOfflineUnlessInvisible() throws Exception {
        String a = me();
        AppSession.save(app, "status", "Online");
        server.set(a, "status", "Online");
        launch();
        // Launching starts NotificationService; the captured intent is used to build and start the
        // service here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        NotificationService service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1).get();
        // Removing the task while the user is Online sets the status to Offline on the server.
        service.onTaskRemoved(null);
        waitFor(() -> "Offline".equals(server.user(a).get("status")));
        AppSession.save(app, "status", "Invisible");
        server.set(a, "status", "Invisible");
        service.onTaskRemoved(null);
        // A fixed sleep followed by a wait gives any status update time to reach the server before
        // checking that Invisible was kept.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals("Invisible", server.user(a).get("status"));
    }

    /** Taps the view showing this text. */
    static void tap(View v, String text) {
        // Walks the view tree depth first and clicks every TextView whose text matches exactly,
        // not only the first one.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) v.performClick();
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tap(((ViewGroup) v).getChildAt(i), text);
    }

    /** The rate prompts shown so far; the last one is kept in rate. */
    Dialog rate;
    /**
     * Counts every dialog shown so far that contains No, thanks, so the count never drops. rate
     * ends up holding the latest such dialog.
     */
    int ratePrompts() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (texts(d.getWindow().getDecorView()).contains("No, thanks")) { n++; rate = d; }
        return n;
    }

    @Test
    public void rateAppAfterThreeLaunchesAndThreeDaysNeverAfterNoThanks() throws Exception {
        me();
        // Three launches on the first day bring no prompt, because the first-launch date is still
        // recent.
        for (int i = 0; i < 3; i++) launch();
        assertEquals("third launch on the first day", 0, ratePrompts());
        // Clearing the apprater preferences resets the launch count and the first-launch date,
        // which the next launch records anew.
        app.getSharedPreferences("apprater", 0).edit().clear().commit();
        launch();
        // The first-launch date is moved just over three days back (3*24*3600*1000 ms plus one
        // second), so from here only the launch count holds the prompt back.
        app.getSharedPreferences("apprater", 0).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L - 1000).commit();
        launch();
        // Since the reset there have been two launches, one short of the three needed.
        assertEquals("second launch three days on", 0, ratePrompts());
        launch();
        // The third launch after the reset shows the prompt.
        assertEquals(1, ratePrompts());
        // Choosing No, thanks closes the prompt, and the two further launches add no new one.
        tap(rate.getWindow().getDecorView(), "No, thanks");
        assertFalse(rate.isShowing());
        launch();
        launch();
        assertEquals(1, ratePrompts());
    }

    @Test
    public void signupStepOneDateAgeAndRefusals() throws Exception {
        // When signed out, launch gives a finishing activity whose next start is the login screen.
        Activity login = launch();
        LoginActivity l = startFrom(login, LoginActivity.class);
        click(l, R.id.create_accont);
        FirstSignupActivity f = startFrom(l, FirstSignupActivity.class);
        click(f, R.id.next_button);
        assertEquals("Please enter your display name", ShadowToast.getTextOfLatestToast());
        type(f, R.id.edt_display_name, "Anna");
        click(f, R.id.next_button);
        // Without a date of birth, the step is refused with the dob toast and no screen starts.
        assertEquals(f.getString(R.string.dob_validation), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(f).getNextStartedActivity());
        Calendar dob = Calendar.getInstance();
        dob.add(Calendar.YEAR, -20);
        // Two dates are tried: one day short of a 20th birthday gives age 19, and the exact
        // birthday gives 20.
        int[] ages = {19, 20};
        int[] days = {1, 0};
        for (int k = 0; k < 2; k++) {
            Calendar d = (Calendar) dob.clone();
            d.add(Calendar.DAY_OF_MONTH, days[k]);
            click(f, R.id.date_obirth);
            waitFor(() -> true);
            // The picker is the dialog of a support DialogFragment tagged DATE_PICKER; it is set
            // to the date and confirmed with the positive button.
            DatePickerDialog picker = (DatePickerDialog) ((android.support.v4.app.DialogFragment)
                    f.getSupportFragmentManager().findFragmentByTag("DATE_PICKER")).getDialog();
            assertTrue(picker.isShowing());
            picker.updateDate(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
            // The field shows dd/MM/yyyy, while the session stores yyyy-MM-dd.
            assertEquals(DateFormat.format("dd/MM/yyyy", d).toString(), ((TextView) f.findViewById(R.id.date_obirth)).getText().toString());
            assertEquals("" + ages[k], AppSession.getValue(f, "user_age"));
        }
        click(f, R.id.female_gender_radio);
        click(f, R.id.next_button);
        startFrom(f, SignupActivity.class);
        assertEquals("Anna", AppSession.getValue(f, "user_name"));
        // The last date chosen, exactly 20 years back, is what the session keeps as dob.
        assertEquals(DateFormat.format("yyyy-MM-dd", dob).toString(), AppSession.getValue(f, "dob"));
        assertEquals("Female", AppSession.getValue(f, "gender"));
    }
}
