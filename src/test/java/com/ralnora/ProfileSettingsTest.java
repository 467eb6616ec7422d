/*
 * Drives the profile and settings screens under Robolectric and checks what each screen shows,
 * what the server holds and what the local session holds afterwards. The helpers set up shared
 * state: me creates a user and signs in with the session keys the screens read, pay marks that
 * user paid on both sides, and fromMenu reaches a screen through the home menu. Picture tests go
 * from gallery pick to crop to upload, with toCropper and upload replaying each activity result in
 * that order. Assertions read server values with stored and local values with session, which turns
 * a missing key into an empty string.
 */
package com.ralnora;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.ralnora.AlertSound.AlertSoundActivity;
import com.ralnora.ChangeAppIcon.ChangeAppIcon;
import com.ralnora.ChangePassword.ChangePassword;
import com.ralnora.ClaimUsername.ClaimUsername;
import com.ralnora.CompleteProfile.CompleteProfileActivity;
import com.ralnora.HomeScreen.MainActivity;
import com.ralnora.Subscribe.SubscribPackages;
import com.ralnora.Utils.AppSession;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile, change password, claim username, alert sound, change app icon. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileSettingsTest extends AppTest {
    /**
     * PW is the password every user in this class is created with. KEY opens a JSON request body
     * up to the inner data object; pay appends the userid and plan_id fields and closes both
     * objects.
     */
    static final String PW = "secret123", KEY = "{\"auth_key\":\"YOUR_AUTH_KEY\",\"data\":{";

    /** A signed-in user with the session keys login saves for him. */
    String me(String email) {
        String id = server.addUser(email, PW, "Ann", "Female", 51.5, -0.12);
        signIn(id, "Ann");
        // The password and gender go into the session after signIn because the screens read them
        // there. The password test shows a wrong old password rejected against this saved copy
        // before any server reply.
        save("password", PW);
        save("gender", "Female");
        return id;
    }

    /** Pays on the server, then saves the paid flag as the purchase reply does. */
    void pay(String id) {
        // Buys plan 2 directly on the server, outside any screen, so the reply only has to contain
        // success.
        assertTrue(server.call("buySubscriptionPlanPurchaseSubmit", KEY + "\"userid\":\"" + id + "\",\"plan_id\":2}}").contains("success"));
        // The app never sees that direct call, so the paid flag is set in the session by hand; the
        // paid tests rely on it to get past the payment popup.
        save("is_paid_user", "yes");
    }

    static void save(String k, String v) {
        AppSession.save(RuntimeEnvironment.getApplication(), k, v);
    }

    static String session(String k) {
        String v = AppSession.getValue(RuntimeEnvironment.getApplication(), k);
        // A missing key becomes an empty string, so waits can call isEmpty and the cancelled-crop
        // test can join two values without getting the text null.
        return v == null ? "" : v;
    }

    Object stored(String id, String k) {
        return server.user(id).get(k);
    }

    /** Opens a settings screen through MainActivity's header menu. */
    static <T extends Activity> T fromMenu(int item, Class<T> cls) {
        MainActivity home = start(MainActivity.class);
        click(home, R.id.menu_button);
        // item is the menu item id. These tests use 0 for edit profile, 2 for change password, 3
        // for claim username, 4 for alert sound and 5 for app icon.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        return startFrom(home, cls);
    }

    static String next(Activity a) {
        // Takes the next started intent off the queue. If nothing was started,
        // getNextStartedActivity returns null and this throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Taps slot N, picks a gallery picture; returns the cropper's intent that the screen starts. */
    static Intent toCropper(CompleteProfileActivity a, int slot) throws Exception {
        // A 300 by 200 solid red PNG in the cache directory plays the picture chosen from the
        // gallery.
        File f = new File(a.getCacheDir(), "gallery.png");
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        click(a, slot);
        click(a, R.id.gallery);
        // Answers the gallery request the screen just started with the file's URI, as a successful
        // pick would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Advancing the main looper by a second lets posted work run; the test then waits until
        // the screen has started the cropper for a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // Taking the intent off the queue means a later call for another slot sees the next
        // cropper start, not this one.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Picks a picture into slot N through the cropper stand-in; returns the cropped file. */
    static File upload(CompleteProfileActivity a, int slot, String key) throws Exception {
        Intent crop = toCropper(a, slot);
        // Only create runs here: by then the crop activity has set the result that the next line
        // reads from its shadow.
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        // Hands the cropper's result code and data back to the profile screen, which starts the
        // upload.
        shadowOf(a).receiveResult(crop, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // The upload counts as done once the slot's session key, for example pic1, holds the
        // picture URL.
        waitFor(() -> !session(key).isEmpty());
        return new File(shadowOf(c).getResultIntent().getData().getPath());
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) { return in.readAllBytes(); }
    }

    @Test
    public void editProfileSavesFieldsThenOpensHome() {
        String id = me("ann@example.org");
        CompleteProfileActivity a = fromMenu(0, CompleteProfileActivity.class);
        // The form's rows number their views label i+1, input i+2: row 0 (name) input 2, row 1 (about) input 3.
        type(a, 2, "Annie");
        type(a, 3, "I like long walks");
        a.findViewById(R.id.main_layout).findViewWithTag("4#1").performClick();
        click(a, R.id.submit);
        waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals("Your profile has been updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Annie", stored(id, "display_name"));
        assertEquals("I like long walks", stored(id, "about"));
        assertEquals("Annie", session("user_name"));
    }

    @Test
    public void galleryPictureUploadsThenMakeMainAndDelete() throws Exception {
        String id = me("ann@example.org");
        CompleteProfileActivity a = start(CompleteProfileActivity.class);
        File cropped = upload(a, R.id.pic_1, "pic1");
        String first = session("pic1");
        // Server and session hold the same URL for slot 1, and the bytes served at that URL equal
        // the cropped file byte for byte.
        assertEquals(first, stored(id, "pic1"));
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), fetch(first));
        assertEquals(View.VISIBLE, shown(a, R.id.delete_pic1));
        upload(a, R.id.pic_2, "pic2");
        String second = session("pic2");
        assertEquals(second, stored(id, "pic2"));

        assertTrue(a.findViewById(R.id.pic_2).performLongClick()); // consumed: the plain click's picker does not open too
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        CompleteProfileActivity b = startFrom(a, CompleteProfileActivity.class);
        // Making a picture main swaps the two slots on the server: pic1 now holds the second URL
        // and pic2 the first, and the session's pic1 follows.
        assertEquals(second, stored(id, "pic1"));
        assertEquals(first, stored(id, "pic2"));
        assertEquals(second, session("pic1"));

        // Deleting slot 2 empties its server value and session key and hides its delete button.
        // Slot 1 keeps its picture.
        click(b, R.id.delete_pic2);
        waitFor(() -> "".equals(stored(id, "pic2")));
        assertEquals("", session("pic2"));
        assertEquals(View.GONE, shown(b, R.id.delete_pic2));
        assertEquals(second, stored(id, "pic1"));
    }

    @Test
    public void cancelledOrFailedCropUploadsNothing() throws Exception {
        String id = me("ann@example.org");
        CompleteProfileActivity a = start(CompleteProfileActivity.class);
        upload(a, R.id.pic_1, "pic1");
        // First a cancelled crop with no data, then the cropper library's error result code 204
        // with an exception under error. Neither may upload anything or show a delete button.
        shadowOf(a).receiveResult(toCropper(a, R.id.pic_2), Activity.RESULT_CANCELED, null);
        shadowOf(a).receiveResult(toCropper(a, R.id.pic_3), 204, new Intent().putExtra("error", new Exception("unreadable")));
        assertEquals(View.GONE, shown(a, R.id.delete_pic2));
        assertEquals(View.GONE, shown(a, R.id.delete_pic3));
        // Lets any upload those results could have started run before the values are checked.
        waitFor(() -> true);
        // stored gives null for a missing key, and string joining turns null into the text null.
        // So this passes only if both keys exist and are empty.
        assertEquals("", stored(id, "pic2") + "" + stored(id, "pic3"));
        assertEquals("", session("pic2") + session("pic3"));
    }

    @Test
    public void changePasswordChecksOldThenServerHoldsNewOne() {
        String id = me("ann@example.org");
        ChangePassword a = fromMenu(2, ChangePassword.class);
        // A wrong old password is rejected at once, without waiting, by comparing it with the
        // saved session copy.
        type(a, R.id.edt_old_pass, "guess1234");
        type(a, R.id.edt_new_pass, "newsecret9");
        type(a, R.id.edt_confirm_pass, "newsecret9");
        click(a, R.id.submit_new_pass);
        assertEquals("Incorrect old password", ShadowToast.getTextOfLatestToast());
        save("password", "stale1234"); // the saved copy is out of date: the server checks the old password itself
        type(a, R.id.edt_old_pass, "stale1234");
        click(a, R.id.submit_new_pass);
        // Now the saved copy matches, so the request reaches the server. The server checks against
        // its own password, refuses, and keeps PW.
        waitFor(() -> "Your old password is not correct".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PW, stored(id, "password"));
        save("password", PW);
        // With both copies right, the change goes through, the screen finishes and the server
        // holds the new password.
        type(a, R.id.edt_old_pass, PW);
        click(a, R.id.submit_new_pass);
        waitFor(a::isFinishing);
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        assertEquals("newsecret9", stored(id, "password"));
    }

    @Test
    public void paidUserClaimsFreeUsernameNotTakenOne() {
        // Another user already owns bolt, so claiming it must end with a taken message.
        String other = server.addUser("bo@example.org", PW, "Bo", "Male", 51.5, -0.12);
        server.set(other, "claim_username", "bolt");
        String id = me("ann@example.org");
        pay(id);
        ClaimUsername a = fromMenu(3, ClaimUsername.class);
        assertEquals(View.GONE, shown(a, R.id.Payment_popup));
        type(a, R.id.edt_nick_name, "bolt");
        click(a, R.id.claim_username);
        waitFor(() -> "bolt is already taken".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(a, R.id.edt_nick_name, "annie_b");
        click(a, R.id.claim_username);
        // A free name asks for confirmation first. Session and server change only after the
        // positive button is tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "annie_b".equals(session("claim_username")));
        assertEquals("Your username is now annie_b", ShadowToast.getTextOfLatestToast());
        assertEquals("annie_b", stored(id, "claim_username"));
        assertEquals("bolt", stored(other, "claim_username"));
    }

    @Test
    public void alertSoundOffThenOnReachesServer() {
        String id = me("ann@example.org");
        AlertSoundActivity a = fromMenu(4, AlertSoundActivity.class);
        // The first tap turns the alert off: the server's notification_alert becomes no and the
        // pin shows the off drawable.
        click(a, R.id.on_off_pin);
        waitFor(() -> "no".equals(stored(id, "notification_alert")));
        assertEquals(R.drawable.off, shadowOf(((ImageView) a.findViewById(R.id.on_off_pin)).getDrawable()).getCreatedFromResId());
        click(a, R.id.on_off_pin);
        waitFor(() -> "yes".equals(stored(id, "notification_alert")));
        // The session stores the same setting under alert_sound, not under the server's key name.
        assertEquals("yes", session("alert_sound"));
    }

    @Test
    public void paidUserChangesAppIcon() {
        pay(me("ann@example.org"));
        ChangeAppIcon a = fromMenu(5, ChangeAppIcon.class);
        assertEquals(View.GONE, shown(a, R.id.Payment_popup));
        // Tapping app_3 opens the popup and enables only alias lick3. In 22212222 the single 1,
        // meaning enabled, sits at index 3.
        click(a, R.id.app_3);
        assertEquals(View.VISIBLE, shown(a, R.id.popup));
        assertEquals("22212222", aliases(a));
        // The ralnora button switches back to the default alias lick at index 0 and disables the
        // rest.
        click(a, R.id.ralnora);
        assertEquals("12222222", aliases(a));
    }

    /** The enabled setting of the launcher aliases lick, lick1..lick7 (1 enabled, 2 disabled). */
    static String aliases(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++)
            sb.append(a.getPackageManager().getComponentEnabledSetting(new ComponentName("com.ralnora", "com.ralnora.MainActivity-lick" + (i == 0 ? "" : i))));
        return sb.toString();
    }

    @Test
    public void unpaidUserMeetsPaymentPopupsThatOpenPackages() {
        String id = me("ann@example.org");
        CompleteProfileActivity p = start(CompleteProfileActivity.class);
        // For this unpaid user, the option tagged 4#0 opens the payment popup.
        p.findViewById(R.id.main_layout).findViewWithTag("4#0").performClick();
        assertEquals(View.VISIBLE, shown(p, R.id.Payment_popup));
        // Each screen's popup OK button opens the packages screen; the same check follows for
        // claim username and app icon.
        click(p, R.id.payment_ok);
        assertEquals(SubscribPackages.class.getName(), next(p));
        ClaimUsername c = start(ClaimUsername.class);
        assertEquals(View.VISIBLE, shown(c, R.id.Payment_popup));
        click(c, R.id.payment_ok);
        assertEquals(SubscribPackages.class.getName(), next(c));
        ChangeAppIcon i = start(ChangeAppIcon.class);
        assertEquals(View.VISIBLE, shown(i, R.id.Payment_popup));
        click(i, R.id.payment_ok);
        assertEquals(SubscribPackages.class.getName(), next(i));
        // The profile can still be submitted afterwards, and the server's gender stays Female.
        click(p, R.id.submit);
        waitFor(p::isFinishing);
        assertEquals("Female", stored(id, "gender"));
    }
}
