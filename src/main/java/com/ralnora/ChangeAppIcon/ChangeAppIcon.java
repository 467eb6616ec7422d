/*
 * Lets the user pick one of eight launcher icons for the app and applies the choice through
 * AppIconNameChanger. onCreate binds the views, shows a payment overlay unless the stored
 * "is_paid_user" flag reads "yes", and wires one click handler per icon. Each icon handler fills
 * the shared activeName and disableNames fields with the chosen alias and the other seven, then
 * calls setAppIcon. After that it shows a confirmation popup with a preview of the picked
 * drawable. The OK button only hides that popup, because the icon change has already been
 * requested.
 */
package com.ralnora.ChangeAppIcon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.R;
import com.ralnora.Subscribe.SubscribPackages;
import com.ralnora.Utils.AppSession;

import in.myinnos.library.AppIconNameChanger;

import java.util.ArrayList;
import java.util.List;

public class ChangeAppIcon extends AppCompatActivity {
    /**
     * Field initializer holding the activity itself, so the anonymous listeners and the AppSession
     * lookup can use it without writing ChangeAppIcon.this.
     */
    Context ct = this;
    ImageView back_button = null;
    ImageView ralnora = null;
    ImageView app_1 = null;
    ImageView app_2 = null;
    ImageView app_3 = null;
    ImageView app_4 = null;
    ImageView app_5 = null;
    ImageView app_6 = null;
    ImageView app_7 = null;
    ImageView icon = null;
    RelativeLayout popup = null;
    MyTextViewNormal ok_button = null;
    /**
     * Alias to enable on the next setAppIcon call; overwritten by whichever icon handler ran last.
     */
    String activeName;
    /**
     * Shared by all eight handlers: each one clears it first, so names from an earlier pick never
     * carry over into the next call.
     */
    List<String> disableNames = new ArrayList<>();
    MyTextViewNormal payment_ok = null;
    MyTextViewNormal payment_cancel = null;
    /**
     * Overlay that covers the picker for users whose paid flag is not "yes"; its visibility is
     * decided once in onCreate.
     */
    RelativeLayout Payment_popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, otherwise they would
        // find nothing and the casts and listener setup would fail.
        setContentView(R.layout.activity_change_app_icon);
        back_button = (ImageView) findViewById(R.id.back_button);
        app_1 = (ImageView) findViewById(R.id.app_1);
        app_2 = (ImageView) findViewById(R.id.app_2);
        app_3 = (ImageView) findViewById(R.id.app_3);
        app_4 = (ImageView) findViewById(R.id.app_4);
        app_5 = (ImageView) findViewById(R.id.app_5);
        app_6 = (ImageView) findViewById(R.id.app_6);
        app_7 = (ImageView) findViewById(R.id.app_7);
        icon = (ImageView) findViewById(R.id.icon);
        ralnora = (ImageView) findViewById(R.id.ralnora);
        payment_ok = (MyTextViewNormal) findViewById(R.id.payment_ok);
        payment_cancel = (MyTextViewNormal) findViewById(R.id.payment_cancel);
        Payment_popup = (RelativeLayout) findViewById(R.id.Payment_popup);

        // Read once per creation of the activity, so a flag stored while another screen is on top
        // is only seen when this activity is created again.
        String isSubscribe = AppSession.getValue(ct, "is_paid_user");
        // The null check comes first so a missing key hides nothing; equalsIgnoreCase also accepts
        // "YES" or "Yes", while any other value, including empty, shows the overlay.
        if (isSubscribe != null && isSubscribe.equalsIgnoreCase("yes")) {
            Payment_popup.setVisibility(View.GONE);
        } else {
            Payment_popup.setVisibility(View.VISIBLE);
        }

        payment_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the subscription screen on top without finishing this one, so pressing
                // back returns here with the overlay still in its current state.
                Intent intent = new Intent(ChangeAppIcon.this, SubscribPackages.class);
                startActivity(intent);
            }
        });

        payment_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the picker without touching the launcher icon.
                finish();
            }
        });

        popup = (RelativeLayout) findViewById(R.id.popup);
        ok_button = (MyTextViewNormal) findViewById(R.id.ok_button);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses the confirmation; the alias switch was already made by setAppIcon
                // in the icon handler.
                popup.setVisibility(View.GONE);
            }
        });

        ralnora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run before the adds, or the list would grow by seven names on every click
                // and could end up holding the alias being enabled.
                disableNames.clear();
                // The plain alias goes with the default launcher drawable shown in the preview
                // below.
                activeName = "com.ralnora.MainActivity-lick";
                disableNames.add("com.ralnora.MainActivity-lick1");
                disableNames.add("com.ralnora.MainActivity-lick2");
                disableNames.add("com.ralnora.MainActivity-lick3");
                disableNames.add("com.ralnora.MainActivity-lick4");
                disableNames.add("com.ralnora.MainActivity-lick5");
                disableNames.add("com.ralnora.MainActivity-lick6");
                disableNames.add("com.ralnora.MainActivity-lick7");
                // Requests the switch first, then updates the preview and shows the popup, so the
                // popup reports a change that has already been requested.
                setAppIcon(activeName, disableNames);
                // Preview only; it changes this screen's image view, not the launcher.
                icon.setImageResource(R.drawable.ic_launcher);
                popup.setVisibility(View.VISIBLE);
            }
        });

        // Same pattern as the default icon: alias lick1 is enabled and lick plus lick2 to lick7
        // are disabled, and the preview uses app_icon1.
        app_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableNames.clear();
                activeName = "com.ralnora.MainActivity-lick1";
                disableNames.add("com.ralnora.MainActivity-lick");
                disableNames.add("com.ralnora.MainActivity-lick2");
                disableNames.add("com.ralnora.MainActivity-lick3");
                disableNames.add("com.ralnora.MainActivity-lick4");
                disableNames.add("com.ralnora.MainActivity-lick5");
                disableNames.add("com.ralnora.MainActivity-lick6");
                disableNames.add("com.ralnora.MainActivity-lick7");
                setAppIcon(activeName, disableNames);
                icon.setImageResource(R.drawable.app_icon1);
                popup.setVisibility(View.VISIBLE);
            }
        });

        // Enables lick2 and disables the other seven aliases. Here the popup is shown before the
        // preview is set, which makes no visible difference within one click.
        app_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableNames.clear();
                activeName = "com.ralnora.MainActivity-lick2";
                disableNames.add("com.ralnora.MainActivity-lick");
                disableNames.add("com.ralnora.MainActivity-lick1");
                disableNames.add("com.ralnora.MainActivity-lick3");
                disableNames.add("com.ralnora.MainActivity-lick4");
                disableNames.add("com.ralnora.MainActivity-lick5");
                disableNames.add("com.ralnora.MainActivity-lick6");
                disableNames.add("com.ralnora.MainActivity-lick7");
                setAppIcon(activeName, disableNames);
                popup.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.app_icon2);
            }
        });

        // Enables lick3 and lists the other seven for disabling; preview app_icon3.
        app_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableNames.clear();
                activeName = "com.ralnora.MainActivity-lick3";
                disableNames.add("com.ralnora.MainActivity-lick");
                disableNames.add("com.ralnora.MainActivity-lick1");
                disableNames.add("com.ralnora.MainActivity-lick2");
                disableNames.add("com.ralnora.MainActivity-lick4");
                disableNames.add("com.ralnora.MainActivity-lick5");
                disableNames.add("com.ralnora.MainActivity-lick6");
                disableNames.add("com.ralnora.MainActivity-lick7");
                setAppIcon(activeName, disableNames);
                popup.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.app_icon3);
            }
        });

        // Enables lick4 and lists the other seven for disabling; preview app_icon4.
        app_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableNames.clear();
                activeName = "com.ralnora.MainActivity-lick4";
                disableNames.add("com.ralnora.MainActivity-lick");
                disableNames.add("com.ralnora.MainActivity-lick1");
                disableNames.add("com.ralnora.MainActivity-lick2");
                disableNames.add("com.ralnora.MainActivity-lick3");
                disableNames.add("com.ralnora.MainActivity-lick5");
                disableNames.add("com.ralnora.MainActivity-lick6");
                disableNames.add("com.ralnora.MainActivity-lick7");
                setAppIcon(activeName, disableNames);
                popup.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.app_icon4);
            }
        });

        // Enables lick5 and lists the other seven for disabling; preview app_icon5.
        app_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableNames.clear();
                activeName = "com.ralnora.MainActivity-lick5";
                disableNames.add("com.ralnora.MainActivity-lick");
                disableNames.add("com.ralnora.MainActivity-lick1");
                disableNames.add("com.ralnora.MainActivity-lick2");
                disableNames.add("com.ralnora.MainActivity-lick3");
                disableNames.add("com.ralnora.MainActivity-lick4");
                disableNames.add("com.ralnora.MainActivity-lick6");
                disableNames.add("com.ralnora.MainActivity-lick7");
                setAppIcon(activeName, disableNames);
                popup.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.app_icon5);
            }
        });

        // Enables lick6 and lists the other seven for disabling; preview app_icon6.
        app_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableNames.clear();
                activeName = "com.ralnora.MainActivity-lick6";
                disableNames.add("com.ralnora.MainActivity-lick");
                disableNames.add("com.ralnora.MainActivity-lick1");
                disableNames.add("com.ralnora.MainActivity-lick2");
                disableNames.add("com.ralnora.MainActivity-lick3");
                disableNames.add("com.ralnora.MainActivity-lick4");
                disableNames.add("com.ralnora.MainActivity-lick5");
                disableNames.add("com.ralnora.MainActivity-lick7");
                setAppIcon(activeName, disableNames);
                icon.setImageResource(R.drawable.app_icon6);
                popup.setVisibility(View.VISIBLE);
            }
        });

        // Enables lick7 and lists the other seven for disabling; preview app_icon7. Adding a ninth
        // icon means adding its alias to every handler's disable list, not only to a new handler.
        app_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableNames.clear();
                activeName = "com.ralnora.MainActivity-lick7";
                disableNames.add("com.ralnora.MainActivity-lick");
                disableNames.add("com.ralnora.MainActivity-lick1");
                disableNames.add("com.ralnora.MainActivity-lick2");
                disableNames.add("com.ralnora.MainActivity-lick3");
                disableNames.add("com.ralnora.MainActivity-lick4");
                disableNames.add("com.ralnora.MainActivity-lick5");
                disableNames.add("com.ralnora.MainActivity-lick6");
                setAppIcon(activeName, disableNames);
                popup.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.app_icon7);
            }
        });

        // Leaves the screen the same way payment_cancel does, without changing the icon.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Switches the launcher entry to the alias named by activeName and turns off every alias in
     * disableNames, all under package "com.ralnora". activeName must not also appear in
     * disableNames, or the app may be left with no enabled launcher entry. Each click handler
     * builds a list of the other seven names, so eight aliases exist: lick and lick1 to lick7.
     */
    public void setAppIcon(String activeName, List<String> disableNames) {
        //activeName : like com.ralnora.MainActivity-lick
        //disableNames : like com.ralnora.MainActivity-lick1
        new AppIconNameChanger.Builder(ChangeAppIcon.this)
                .activeName(activeName) // String
                .disableNames(disableNames) // list
                .packageName("com.ralnora") // com.ralnora
                .build()
                .setNow();
    }
}
