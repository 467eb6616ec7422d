/*
 * Drives the account screens under Robolectric against the server that AppTest starts fresh for
 * each test: logging in from the launcher, refused logins, the forgot-password panel, and both
 * signup paths. Most static helpers perform a UI action and then pump the main looper through
 * waitFor until its effect appears, such as a new toast, a new dialog that is not a progress
 * dialog, or a started activity. They return that effect for the assertions. signupScreen seeds
 * the session keys an earlier signup step leaves. locate feeds a GPS fix whose latitude decides
 * which city the CityGeocoder shadow reports.
 */
package com.ralnora;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnora.HomeScreen.MainActivity;
import com.ralnora.LoginActivity.LoginActivity;
import com.ralnora.Signup.SignupActivity;
import com.ralnora.Utils.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, forgot password, sign up step 2 (then confirm by the mailed link and log in). */
@Config(shadows = AccountTest.CityGeocoder.class)
public class AccountTest extends AppTest {

    /** Robolectric's Geocoder answers per instance; the app makes its own, so this one names the city. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Answers every lookup with one address at the given point. Latitudes above 44 give Lyon
         * with admin area ARA, all others give Monaco, so a fix at 45.76 yields the "Lyon ARA" the
         * signup test expects and one at 43.73 yields a city alone.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.getDefault());
            a.setLatitude(lat);
            a.setLongitude(lng);
            a.setLocality(lat > 44 ? "Lyon" : "Monaco");
            if (lat > 44) a.setAdminArea("ARA"); // Monaco's address has no admin area
            a.setCountryName("France");
            return Collections.singletonList(a);
        }
    }

    /**
     * Counting toasts, rather than comparing texts, lets a toast that repeats the previous text
     * still count as new. The count is taken before the action runs.
     */
    static String toastAfter(Runnable r) {
        int n = ShadowToast.shownToastCount();
        r.run();
        waitFor(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits for a showing dialog other than the one that was latest before the action, skipping
     * the progress dialog a request shows first. The cast expects the screen's answer to be a
     * support AlertDialog.
     */
    static AlertDialog dialogAfter(Runnable r) {
        Dialog before = ShadowDialog.getLatestDialog();
        r.run();
        waitFor(() -> { Dialog d = ShadowDialog.getLatestDialog(); return d != before && d.isShowing() && !(d instanceof ProgressDialog); });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's positive button; its listener runs from the main looper. */
    static void press(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A single looper pass runs whatever the click posted before the caller asserts.
        waitFor(() -> true);
    }

    static String text(Dialog d) {
        // Reads the dialog through its window's decor view, so the title, message and button
        // labels all end up in one string.
        return texts(d.getWindow().getDecorView());
    }

    /**
     * Types and taps without waiting; callers wrap it in toastAfter, dialogAfter or nextStarted to
     * see the outcome.
     */
    static void logIn(Activity login, String email, String password) {
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, password);
        click(login, R.id.login_button);
    }

    /**
     * Peeks first so the intent stays queued until it exists, then takes it off the queue, so a
     * later check sees only the activity started after it.
     */
    static Intent nextStarted(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The launcher's target sends a signed-out user to LoginActivity. */
    LoginActivity launchLogin() {
        // With an empty session MainActivity starts LoginActivity at once, and startFrom fails
        // unless that is the next intent.
        return startFrom(start(MainActivity.class), LoginActivity.class);
    }

    /** SignupActivity as FirstSignupActivity starts it, after step 1 saved name, date of birth, gender and age. */
    ActivityController<SignupActivity> signupScreen() {
        Context app = RuntimeEnvironment.getApplication();
        String[] kv = {"user_name", "Nina", "dob", "1995-04-12", "gender", "Female", "user_age", "30"};
        // kv holds key, value pairs, so the loop steps by two.
        for (int i = 0; i < kv.length; i += 2) AppSession.save(app, kv[i], kv[i + 1]);
        ActivityController<SignupActivity> c = Robolectric.buildActivity(SignupActivity.class, new Intent(app, SignupActivity.class)).setup();
        // One looper pass runs the work the screen posted while starting, before the test types.
        waitFor(() -> true);
        return c;
    }

    static void locate(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix is stamped with the current time so the shadow reports it as a fresh GPS
        // reading.
        l.setTime(System.currentTimeMillis());
        // Delivers the fix to every listener registered on the shadow LocationManager; the looper
        // pass then runs their callbacks.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        waitFor(() -> true);
    }

    static void grantLocation() {
        // Granted at application level, so it must come before the screen checks the permission on
        // resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static void fillSignup(Activity s, String email) {
        type(s, R.id.edt_email, email);
        type(s, R.id.edt_password, "secret123");
        type(s, R.id.edt_confirm_password, "secret123");
        // Password and confirmation match, so a valid email reaches the captcha step rather than a
        // validation toast.
        click(s, R.id.signup_button);
    }

    static String captcha(Activity s) {
        return ((TextView) s.findViewById(R.id.captcha_text)).getText().toString();
    }

    @Test
    public void logInFromLauncherSavesSessionAndOpensHome() {
        // addUser returns the server id, which the login must later save under "id".
        String id = server.addUser("ann@example.com", "secret123", "Ann", "Female", 48.85, 2.35);
        LoginActivity login = launchLogin();
        EditText pw = (EditText) login.findViewById(R.id.edt_password);
        pw.setText("secret123");
        // The first tap changes the password field's input type from its starting value, and the
        // second restores it.
        click(login, R.id.pass_hide_show);
        assertEquals(145, pw.getInputType());
        click(login, R.id.pass_hide_show);
        assertEquals(129, pw.getInputType());

        // The email is typed in mixed case; the server matches it to the lower-case account, and
        // the toast greets the stored name.
        assertEquals("Welcome back, Ann", toastAfter(() -> logIn(login, "Ann@Example.com", "secret123")));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(id, AppSession.getValue(app, "id"));
        assertEquals("no", AppSession.getValue(app, "is_paid_user"));
        assertEquals("Ann", AppSession.getValue(app, "user_name"));
        assertEquals("ann@example.com", AppSession.getValue(app, "email"));
        // The app saves the position under the key "lattitude", spelled as it stands; 48.85 is the
        // latitude given to addUser.
        assertEquals("48.85", AppSession.getValue(app, "lattitude"));
        // A successful login also marks the user Online on the server.
        assertEquals("Online", server.user(id).get("status"));
    }

    @Test
    public void logInRefusesBadInputWrongPasswordAndSuspendedAccount() {
        server.addUser("bob@example.com", "secret123", "Bob", "Male", 48.85, 2.35);
        LoginActivity login = launchLogin();
        // "bob@example" has no dotted domain, so Patterns.EMAIL_ADDRESS rejects it before any
        // request is made.
        assertEquals(login.getString(R.string.email_validation), toastAfter(() -> logIn(login, "bob@example", "secret123")));
        assertEquals(login.getString(R.string.password_validation), toastAfter(() -> logIn(login, "bob@example.com", "short")));
        assertEquals("Wrong password, please try again", toastAfter(() -> logIn(login, "bob@example.com", "secret999")));
        // None of the three refusals starts an activity or saves a session id.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", AppSession.getValue(login, "id"));

        String link = server.baseUrl() + "terms";
        // A suspended account answers the login with a dialog that carries this link instead of
        // signing in.
        server.suspend("bob@example.com", link);
        AlertDialog d = dialogAfter(() -> logIn(login, "bob@example.com", "secret123"));
        assertTrue(text(d).contains("suspended"));
        // Pressing the positive button opens the link in an ACTION_VIEW intent, while the session
        // stays empty.
        press(d);
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
        assertEquals("", AppSession.getValue(login, "id"));
    }

    @Test
    public void forgotPasswordSendsANewOneAndRefusesAnUnknownEmail() {
        server.addUser("cleo@example.com", "secret123", "Cleo", "Female", 48.85, 2.35);
        LoginActivity login = launchLogin();
        View panel = login.findViewById(R.id.forgot_layout);
        click(login, R.id.forget_password);
        assertEquals(View.VISIBLE, panel.getVisibility());
        type(login, R.id.edt_forgot_email, "nobody@example.com");
        // An unknown email is refused with a toast, and the panel closes either way, so it must be
        // opened again at the next step.
        assertEquals("No account was found for this email", toastAfter(() -> click(login, R.id.send_email)));
        assertEquals(View.GONE, panel.getVisibility());

        click(login, R.id.forget_password);
        type(login, R.id.edt_forgot_email, "Cleo@Example.com");
        assertEquals("A new password has been sent to cleo@example.com", toastAfter(() -> click(login, R.id.send_email)));
        // The server replaces the stored password, so the old one no longer matches.
        assertNotEquals("secret123", server.user("cleo@example.com").get("password"));
    }

    @Test
    public void signUpThenConfirmByTheMailedLinkThenLogIn() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // The server prints each outgoing mail to the console, so System.out is captured to read
        // the activation link; the finally block restores it.
        System.setOut(new PrintStream(console, true));
        try {
            grantLocation();
            SignupActivity s = signupScreen().get();
            // 45.76 lies above 44, so the shadow geocoder reports Lyon with admin area ARA.
            locate(45.76, 4.83);
            fillSignup(s, "Nina@Example.com");
            assertEquals(View.VISIBLE, s.findViewById(R.id.captch_layout).getVisibility());
            // Typing the captcha exactly as displayed lets btn_send submit the signup.
            type(s, R.id.input_feedback, captcha(s));
            AlertDialog done = dialogAfter(() -> click(s, R.id.btn_send));
            assertTrue(text(done).contains("Thanks for signing up"));
            Map<String, Object> u = server.user("nina@example.com");
            assertEquals("Nina", u.get("display_name"));
            // The signup address joins locality and admin area with a space, and the country is
            // stored in upper case.
            assertEquals("Lyon ARA", u.get("signup_addr"));
            assertEquals("FRANCE", u.get("country"));
            assertEquals(45.76, (Double) u.get("latitude"), 1e-6);
            // A new account stays unconfirmed until its mailed link is opened.
            assertEquals("no", u.get("confirmed"));
            press(done);
            LoginActivity login = startFrom(s, LoginActivity.class);

            // Logging in while unconfirmed shows a dialog offering to resend the link instead of
            // opening home.
            AlertDialog resend = dialogAfter(() -> logIn(login, "nina@example.com", "secret123"));
            assertTrue(text(resend).contains("resend the activation link"));
            AlertDialog sent = dialogAfter(() -> press(resend));
            assertTrue(text(sent).contains("The activation link has been sent to nina@example.com"));
            // The first find matches the signup mail and the second the resent one, so group(1)
            // holds the resent link.
            Matcher m = Pattern.compile("\\[stub mail\\] to nina@example.com: Confirm your RALNORA account: (\\S+)").matcher(console.toString());
            assertTrue(m.find());
            assertTrue("the resend mails the link again", m.find());
            press(sent);

            // Fetching the link over HTTP confirms the account; the \A delimiter reads the whole
            // response body as one token.
            assertTrue(new Scanner(new URL(m.group(1)).openStream()).useDelimiter("\\A").next().contains("is confirmed"));
            logIn(login, "nina@example.com", "secret123");
            assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
            assertEquals(u.get("id"), AppSession.getValue(login, "id"));
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void signUpAsksForLocationRenewsAWrongCaptchaAndRefusesATakenEmail() {
        server.addUser("taken@example.com", "secret123", "Tom", "Male", 48.85, 2.35);
        ActivityController<SignupActivity> c = signupScreen();
        SignupActivity s = c.get();
        // Without the location permission the screen has no city, so submitting shows the GPS
        // dialog instead of the captcha.
        AlertDialog noCity = dialogAfter(() -> fillSignup(s, "taken@example.com"));
        assertTrue(text(noCity).contains(s.getString(R.string.gps_guest_enabled)));
        press(noCity);
        // Pressing the dialog's button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());

        grantLocation();
        // The permission is only checked on resume, so a pause and resume makes the screen
        // register for location updates.
        c.pause().resume();
        waitFor(() -> true);
        c.pause(); // a paused screen takes no location updates; resumed, it takes them again
        // The shadow LocationManager lists no listener while the screen is paused.
        assertTrue(shadowOf((LocationManager) s.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
        c.resume();
        waitFor(() -> true);
        // 43.73 is below 44, so the city is Monaco with no admin area, and the form can proceed
        // without one.
        locate(43.73, 7.42);
        fillSignup(s, "taken@example.com");
        String first = captcha(s);
        type(s, R.id.input_feedback, "wrong");
        click(s, R.id.btn_send);
        // A wrong answer replaces the captcha with a new one; waiting for the text to change
        // avoids a fixed delay.
        waitFor(() -> !captcha(s).equals(first));
        // Each new captcha is eight characters long, and the answer field is cleared for the next
        // try.
        assertEquals(8, captcha(s).length());
        assertEquals("", ((TextView) s.findViewById(R.id.input_feedback)).getText().toString());

        type(s, R.id.input_feedback, captcha(s));
        // The taken email is only refused after a correct captcha, by toast, with no screen
        // started.
        assertEquals("This email is already taken, please log in or use another one", toastAfter(() -> click(s, R.id.btn_send)));
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
