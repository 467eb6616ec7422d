/*
 * Exercises buying a plan end to end: the Store lists plans and payment options, CheckOut gets a
 * payment answer, and My plan shows the plan and dates the server recorded. checkOut signs a user
 * in, taps the Store's first plan and chooses Google Pay to reach CheckOut. Whether the answer is
 * paid is set before the pay tap through PaymentService.answerPaidForTest. The last test also
 * wipes the session and logs in again, so the paid plan must come back from the server.
 */
package com.ralnora;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnora.HomeScreen.MainActivity;
import com.ralnora.LoginActivity.LoginActivity;
import com.ralnora.MyPlan.MyPlanActivity;
import com.ralnora.Subscribe.CheckOut;
import com.ralnora.Subscribe.MakePayment;
import com.ralnora.Subscribe.SubscribPackages;
import com.ralnora.Utils.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import payment.PaymentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Store, SubscribPackages, buying a plan and My plan. */
public class PurchaseTest extends AppTest {

    /** Waits for the Store's plans and taps the one at position i. */
    private static ListView tapPlan(Activity a, int i) {
        ListView plans = (ListView) a.findViewById(R.id.plan_list);
        // Waits until the list has laid out more than i rows, so getChildAt(i) exists. The click
        // passes i as both position and id.
        waitFor(() -> plans.getChildCount() > i);
        plans.performItemClick(plans.getChildAt(i), i, i);
        return plans;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private CheckOut checkOut(String id) {
        signIn(id, "Ann");
        SubscribPackages store = start(SubscribPackages.class);
        tapPlan(store, 0);
        click(store, R.id.google_pay);
        return startFrom(store, CheckOut.class);
    }

    /** The offers auto-slide through the tenth and wrap; plans without Free; a tapped plan shows the options; each opens its payment screen with the plan. */
    @Test
    public void planTapShowsPaymentOptionsThatOpenTheirScreens() {
        signIn(server.addUser("ann@ralnora.test", "password1", "Ann", "Female", 48.85, 2.35), "Ann");
        // Kept as a controller so the test can destroy the Store later and check that the slide
        // stops.
        ActivityController<SubscribPackages> c = Robolectric.buildActivity(SubscribPackages.class).setup();
        SubscribPackages store = c.get();
        ViewPager offers = (ViewPager) store.findViewById(R.id.viewpager);
        // 45 seconds of looper time must reach page 9, and 5 more must wrap to page 0. That fits
        // one page every 5 seconds over ten pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals(9, offers.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, offers.getCurrentItem());
        // Tapping position 1 shows its options. The list's text must contain the paid plans and no
        // Free plan.
        String shown = texts(tapPlan(store, 1));
        assertTrue(shown, shown.contains("Gold 3 months") && shown.contains("Silver 1 month") && !shown.contains("Free"));
        // Parallel arrays: option i must open screens[i] labelled Pay with : names[i]. PayPal and
        // Crypto share MakePayment.
        int[] options = {R.id.google_pay, R.id.paypal_pay, R.id.crypt_pay};
        Class[] screens = {CheckOut.class, MakePayment.class, MakePayment.class};
        String[] names = {"Google Pay", "PayPal", "Crypto"};
        for (int i = 0; i < 3; i++) {
            // Choosing an option hides the options panel, so each later round taps the plan again
            // to show it.
            if (i > 0) tapPlan(store, 1);
            assertEquals(View.VISIBLE, store.findViewById(R.id.payment_options).getVisibility());
            click(store, options[i]);
            assertEquals(View.GONE, store.findViewById(R.id.payment_options).getVisibility());
            Activity pay = startFrom(store, screens[i]);
            assertEquals("Gold 3 months", text(pay, R.id.plan_heading));
            assertEquals("Pay with : " + names[i], text(pay, R.id.payment_method));
        }
        c.destroy(); // the Store's view is gone, and so is its auto-slide
        // The page is read after destroy; 10 more seconds of looper time must not move it.
        int page = offers.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(page, offers.getCurrentItem());
    }

    /** An unpaid answer shows its message; neither the session nor the server makes the user paid. */
    @Test
    public void unpaidAnswerLeavesUserUnpaid() {
        String id = server.addUser("ann@ralnora.test", "password1", "Ann", "Female", 48.85, 2.35);
        CheckOut c = checkOut(id);
        // This test never sets a paid answer, and the tap gives a dialog whose message begins
        // Payment not completed.
        click(c, R.id.pay_button);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith("Payment not completed"));
        // Lets pending work run before checking that nothing was started and the user stayed
        // unpaid on both sides.
        waitFor(() -> true);
        assertNull(shadowOf(c).getNextStartedActivity());
        assertTrue(!c.isFinishing() && !"yes".equals(AppSession.getValue(c, "is_paid_user")));
        assertEquals("no", server.user(id).get("is_paid_user"));
        assertEquals("", server.user(id).get("current_plan_id"));
    }

    /** A paid answer makes the user paid and My plan shows the plan and dates; so it does after logging in again, from Store. */
    @Test
    public void paidPurchaseShowsMyPlanAlsoAfterLoginAgain() throws Exception {
        String id = server.addUser("ann@ralnora.test", "password1", "Ann", "Female", 48.85, 2.35);
        CheckOut c = checkOut(id);
        // Sets the payment answer to paid before the tap that asks for it.
        PaymentService.answerPaidForTest(true);
        click(c, R.id.pay_button);
        waitFor(c::isFinishing);
        assertEquals("yes", server.user(id).get("is_paid_user"));
        // checkOut tapped position 0, which records plan id 2; My plan shows that plan as Silver 1
        // month.
        assertEquals("2", server.user(id).get("current_plan_id"));
        MyPlanActivity plan = startFrom(c, MyPlanActivity.class);
        waitFor(() -> text(plan, R.id.plan_heading).equals("Silver 1 month"));
        // The server stores dates as yyyy-MM-dd HH:mm:ss. My plan must show them as weekday, day,
        // month and year in US English, after Start Date : and End Date :.
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US), out = new SimpleDateFormat("EEE d MMM yyyy", Locale.US);
        String start = "Start Date : " + out.format(in.parse((String) server.user(id).get("plan_start_date")));
        String end = "End Date : " + out.format(in.parse((String) server.user(id).get("plan_end_date")));
        assertEquals(start, text(plan, R.id.start_date_textview));
        assertEquals(end, text(plan, R.id.end_date_textview));

        // Clearing the ralnora_session preferences signs the user out locally, so opening home
        // leads to login.
        RuntimeEnvironment.getApplication().getSharedPreferences("ralnora_session", 0).edit().clear().commit();
        LoginActivity login = startFrom(start(MainActivity.class), LoginActivity.class);
        type(login, R.id.edt_email, "ann@ralnora.test");
        type(login, R.id.edt_password, "password1");
        click(login, R.id.login_button);
        waitFor(login::isFinishing);
        MainActivity home = startFrom(login, MainActivity.class);
        ((ViewPager) home.findViewById(R.id.main_viewpager)).setCurrentItem(4);
        tapPlan(home, 2);
        assertEquals(View.GONE, home.findViewById(R.id.payment_options).getVisibility());
        MyPlanActivity again = startFrom(home, MyPlanActivity.class);
        waitFor(() -> text(again, R.id.plan_heading).equals("Silver 1 month"));
        // The dates match the earlier ones, now loaded after a fresh login.
        assertEquals(start, text(again, R.id.start_date_textview));
        assertEquals(end, text(again, R.id.end_date_textview));
    }
}
