/*
 * Shared base for the Robolectric screen tests. Before each test it starts a fresh in-process
 * server, which it stops afterwards, and points the app at that server through a system property.
 * Helpers start activities, follow the intent one screen started, tap and type by view id, and
 * collect visible texts. waitFor is how every test lets background requests finish and their
 * main-thread results run; waitFor(() -> true) is a single looper pass.
 */
package com.ralnora;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnora.Utils.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: the stub server in-process, the base-URL setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // Set before any activity is built, so every request the app makes in this test goes to
        // this server.
        System.setProperty("ralnora.baseurl", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: AsyncTasks work on background threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // A fifteen-second deadline per wait; a condition that never holds fails with "timed out
        // waiting".
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs everything the background tasks have posted to the main looper, before
            // the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // The short sleep gives the background threads time to finish before the next looper
            // pass.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Saves the session keys that a login saves for this server user. */
    protected static void signIn(String id, String name) {
        // Stores only what the screens read to treat the user as signed in, without going through
        // LoginActivity.
        AppSession.save(RuntimeEnvironment.getApplication(), "id", id);
        AppSession.save(RuntimeEnvironment.getApplication(), "user_name", name);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T startFrom(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + cls.getSimpleName() + " but got " + next,
                next != null && next.getComponent().getClassName().equals(cls.getName()));
        // Building from the started intent passes on its extras; setup runs create, start and
        // resume.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The visible texts of a view tree, one line each. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Visibility is checked at every node, so a hidden parent hides all of its children, and
        // GONE and INVISIBLE alike give an empty string.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
