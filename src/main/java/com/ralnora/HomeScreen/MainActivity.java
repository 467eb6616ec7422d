package com.ralnora.HomeScreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.ralnora.Adapters.ViewPagerMainAdapter;
import com.ralnora.AlertSound.AlertSoundActivity;
import com.ralnora.AppRating.AppRater;
import com.ralnora.ChangeAppIcon.ChangeAppIcon;
import com.ralnora.ChangePassword.ChangePassword;
import com.ralnora.ClaimUsername.ClaimUsername;
import com.ralnora.CompleteProfile.CompleteProfileActivity;
import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.LoginActivity.LoginActivity;
import com.ralnora.Notification.Notification;
import com.ralnora.PrivacyPolicy.PrivatePolicyActivity;
import com.ralnora.R;
import com.ralnora.Services.NotificationService;
import com.ralnora.Utils.AppSession;

/**
 * Home screen: the five tabs of ViewPagerMainAdapter and a settings menu on the header. A user
 * who is not signed in is sent to the login screen.
 */
public class MainActivity extends AppCompatActivity {

    ViewPager main_viewpager = null;
    MyTextViewNormal menu_button = null;
    Context ct = this;

    /**
     * menu_titles and menu_screens are parallel arrays. Index i is both the menu item id and the
     * screen it starts, so both arrays must keep the same length and order. Terms and Privacy must
     * stay at 6 and 7, because the click handler tests those ids.
     */
    String[] menu_titles = {"Edit profile", "Notifications", "Change password", "Claim username",
            "Alert sound", "Change app icon", "Terms", "Privacy"};
    Class[] menu_screens = {CompleteProfileActivity.class, Notification.class, ChangePassword.class,
            ClaimUsername.class, AlertSoundActivity.class, ChangeAppIcon.class,
            PrivatePolicyActivity.class, PrivatePolicyActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An unset or empty id means nobody is signed in. The activity finishes before
        // setContentView, so the pager and menu fields stay null and the service is not started.
        String id = AppSession.getValue(ct, "id");
        if (id == null || id.equalsIgnoreCase("")) {
            startActivity(new Intent(ct, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        main_viewpager = (ViewPager) findViewById(R.id.main_viewpager);
        menu_button = (MyTextViewNormal) findViewById(R.id.menu_button);

        main_viewpager.setAdapter(new ViewPagerMainAdapter(getSupportFragmentManager()));

        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is rebuilt on every tap from the arrays, so it holds no state between
                // taps.
                PopupMenu popup = new PopupMenu(ct, menu_button);
                for (int i = 0; i < menu_titles.length; i++) {
                    // Group 0, item id i, order i. The id is later used directly as the index into
                    // menu_screens.
                    popup.getMenu().add(0, i, i, menu_titles[i]);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int i = item.getItemId();
                        // PrivatePolicyActivity reads the page to show from the session.
                        if (i == 6) {
                            AppSession.save(ct, "open_url", "open_terms_conditions");
                        } else if (i == 7) {
                            AppSession.save(ct, "open_url", "open_privacy_policy");
                        }
                        // The session key must be saved before this start, because
                        // PrivatePolicyActivity reads it in onCreate.
                        startActivity(new Intent(ct, menu_screens[i]));
                        return true;
                    }
                });
                popup.show();
            }
        });

        // This runs on every creation of the signed-in home screen, including a recreation after
        // rotation.
        startService(new Intent(ct, NotificationService.class));
        AppRater.app_launched(ct);
    }

    /**
     * Shows the Store tab (page 4), where unpaid users can pick a plan.
     */
    public void ShoVip() {
        main_viewpager.setCurrentItem(4);
    }

    /**
     * Shows Nearby (page 0) after Explore has saved a new position in the session. A new adapter
     * makes new pages, so Nearby loads the users around that position again (it loads only when
     * its view is created, and the pager may still hold the old one).
     */
    public void ShowNearby() {
        main_viewpager.setAdapter(new ViewPagerMainAdapter(getSupportFragmentManager()));
    }
}
