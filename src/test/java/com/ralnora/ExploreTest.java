/*
 * Checks that a place picked on the Explore page replaces the position that Nearby browses, both
 * in the session and on the server. search() clicks the location field and builds the place-search
 * activity from the captured intent. It then presets the Geocoder results through reflection,
 * types the name, presses the form's second child and feeds the activity's result back to home.
 * The signed-in user starts in one city, so Nearby lists only the nearby user there, and after
 * choosing the other city it lists only the user in that city.
 */
package com.ralnora;

import android.location.Address;
import android.location.Geocoder;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.ralnora.HomeScreen.MainActivity;
import com.ralnora.Utils.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Explore: a place chosen with the place search becomes the position Nearby browses. */
public class ExploreTest extends AppTest {

    /** Types the name in the place search opened from Explore's field; its answer goes back to the field. */
    private static void search(MainActivity home, String name, Address... found) throws Exception {
        click(home, R.id.editWorkLocation);
        ShadowActivity.IntentForResult search = shadowOf(home).getNextStartedActivityForResult();
        PlaceAutocompleteActivity places = Robolectric.buildActivity(PlaceAutocompleteActivity.class, search.intent).setup().get();
        // The search activity's Geocoder sits in a private field, so reflection reaches it to
        // preset the addresses its lookups return. When no Address is given, the lookup finds
        // nothing.
        Field geocoder = PlaceAutocompleteActivity.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(places)).setFromLocation(Arrays.asList(found));
        // The form is the first child of the content view. Its child 0 is the query field and
        // child 1 the button that runs the search.
        ViewGroup form = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText(name);
        form.getChildAt(1).performClick();
        // The result code and intent set by the search activity are delivered to home, the same
        // path a real return takes.
        shadowOf(home).receiveResult(search.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
    }

    /** An unknown name is refused; a found city is listed, and tapping it moves Nearby (session, server) to that city. */
    @Test
    public void chosenCityBecomesNearbyPosition() throws Exception {
        // The signed-in user and the second user are about a kilometre apart, while the third is
        // in another city. Nearby therefore starts with the second user only.
        String me = server.addUser("me@ralnora.test", "password1", "Max", "Male", 48.8566, 2.3522);
        server.addUser("anna@ralnora.test", "password1", "Anna", "Female", 48.8600, 2.3400);
        server.addUser("lea@ralnora.test", "password1", "Lea", "Female", 45.7640, 4.8357);
        signIn(me, "Max");
        MainActivity home = start(MainActivity.class);
        waitFor(() -> texts(home.findViewById(R.id.aroundme_layout)).contains("Anna"));
        assertFalse(texts(home.findViewById(R.id.aroundme_layout)).contains("Lea"));

        ((ViewPager) home.findViewById(R.id.main_viewpager)).setCurrentItem(3);
        // Page 3 of the pager is Explore; its location field exists only once that page has been
        // created.
        waitFor(() -> home.findViewById(R.id.editWorkLocation) != null);
        search(home, "Atlantis");
        // An empty geocoder answer gives the Place not found toast and adds nothing to the list.
        assertEquals("Place not found", ShadowToast.getTextOfLatestToast());
        Address lyon = new Address(Locale.FRANCE);
        lyon.setLocality("Lyon");
        lyon.setAddressLine(0, "Lyon, Rhône, France");
        lyon.setLatitude(45.7640);
        lyon.setLongitude(4.8357);
        search(home, "Lyon", lyon);

        ListView list = (ListView) home.findViewById(R.id.location_list);
        waitFor(() -> list.getChildCount() == 1);
        // Each found place renders as two lines of text. The field takes the chosen place's
        // locality.
        assertEquals("Lyon, Rhône\nLyon, Rhône, France\n", texts(list));
        assertEquals("Lyon", ((TextView) home.findViewById(R.id.editWorkLocation)).getText().toString());
        Address nice = new Address(Locale.FRANCE);
        nice.setAddressLine(0, "Nice, France");
        nice.setLatitude(43.70);
        nice.setLongitude(7.27);
        // This address has no locality set, and its address line is shown on both of its lines.
        search(home, "Nice", nice);
        waitFor(() -> list.getChildCount() == 2);
        // New results are appended after earlier ones rather than replacing them.
        assertEquals("Lyon, Rhône\nLyon, Rhône, France\nNice, France\nNice, France\n", texts(list));
        // Tapping the first entry switches back to page 0, and Nearby reloads around that place.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> ((ViewPager) home.findViewById(R.id.main_viewpager)).getCurrentItem() == 0
                && texts(home.findViewById(R.id.aroundme_layout)).contains("Lea"));
        assertFalse(texts(home.findViewById(R.id.aroundme_layout)).contains("Anna"));
        // The session stores the latitude as a string under the key spelled lattitude: 45.7640 is
        // kept as 45.764.
        assertEquals("45.764", AppSession.getValue(home, "lattitude"));
        assertEquals(45.7640, (Double) server.user(me).get("latitude"), 1e-6);
        assertEquals(4.8357, (Double) server.user(me).get("longitude"), 1e-6);
    }
}
