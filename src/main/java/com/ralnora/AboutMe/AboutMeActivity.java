/*
 * Shows a user's profile details on a full-screen screen: the UserInfo passed in the
 * "user_details" intent extra fills the name, distance, photo and text fields, and taps on the
 * social-link fields open the link through PrivatePolicyActivity. onCreate binds the views, may
 * start an interstitial ad, reads the extra, then calls setprofile, which reads the same userInfo
 * field, so the extra must be parsed first. The back arrow hands the same UserInfo to
 * ProfileDetailActivity and closes this screen. The ad, intent and profile stages each sit in
 * their own try/catch, so a failure in one only leaves that part blank.
 */
package com.ralnora.AboutMe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.model.LatLng;
import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.HomeScreen.ProfileDetailActivity;
import com.ralnora.Models.UserInfo;
import com.ralnora.PrivacyPolicy.PrivatePolicyActivity;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;

public class AboutMeActivity extends AppCompatActivity {
    MyTextViewNormal about_me;
    LinearLayout add_layout;
    MyTextViewNormal distance_text;
    MyTextViewNormal facebook;
    MyTextViewNormal gender;
    MyTextViewNormal height;
    MyTextViewNormal instagram;
    MyTextViewNormal looking_for;
    MyTextViewNormal married_status;
    InterstitialAd interstitialAd;
    MyTextViewNormal weight;
    ImageView back = null;
    ImageView user_image = null;
    /**
     * Context handed to AppSession; it is set to this activity in the field initializer, so it is
     * ready from onCreate onward and inside the anonymous listeners.
     */
    Context ct = this;
    MyTextViewNormal i_speak;
    MyTextViewNormal twitter;
    MyTextViewNormal user_name = null;
    /**
     * Filled from the intent in onCreate and read by setprofile and the back button; it stays null
     * when the extra is absent, and setprofile then fails on its first getter and leaves every
     * field unset.
     */
    UserInfo userInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal must be requested before setContentView; the flags then make the window
        // full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about_me);
        this.user_name = (MyTextViewNormal) findViewById(R.id.user_name);
        this.distance_text = (MyTextViewNormal) findViewById(R.id.distance);
        this.married_status = (MyTextViewNormal) findViewById(R.id.married_status);
        this.height = (MyTextViewNormal) findViewById(R.id.height);
        this.weight = (MyTextViewNormal) findViewById(R.id.weight);
        this.looking_for = (MyTextViewNormal) findViewById(R.id.looking_for);
        this.facebook = (MyTextViewNormal) findViewById(R.id.facebook);
        this.instagram = (MyTextViewNormal) findViewById(R.id.instagram);
        this.twitter = (MyTextViewNormal) findViewById(R.id.twitter);
        this.gender = (MyTextViewNormal) findViewById(R.id.gender);
        this.i_speak = (MyTextViewNormal) findViewById(R.id.i_speak);
        this.about_me = (MyTextViewNormal) findViewById(R.id.about_me);
        this.user_image = (ImageView) findViewById(R.id.user_image);
        this.add_layout = (LinearLayout) findViewById(R.id.add_layout);
        try {
            // Mobile Ads is initialised with the app id resource before any ad is requested.
            MobileAds.initialize(this, getResources().getString(R.string.app_unit_id));
            // Interstitial ads are shown only to non-featured users
            String isFeatured = AppSession.getValue(this.ct, "isFeatured");
            // A missing flag counts as not featured; only a case-insensitive "yes" skips the ad.
            if (isFeatured == null || !isFeatured.equalsIgnoreCase("yes")) {
                this.interstitialAd = new InterstitialAd(this);
                this.interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_test_ad_id));
                final AdRequest adRequest = new AdRequest.Builder().build();
                this.interstitialAd.loadAd(adRequest);
                // The listener is attached right after loadAd; onAdLoaded shows the ad as soon as
                // it arrives, so it opens over this screen without any tap, and the other
                // callbacks do nothing.
                this.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        AboutMeActivity.this.interstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }
                });
            }
        } catch (Exception e) {
            // Ad setup failures are only logged, so the profile still loads.
            e.printStackTrace();
        }
        try {
            Intent intent = getIntent();
            if (intent != null) {
                this.userInfo = (UserInfo) intent.getSerializableExtra("user_details");
                if (this.userInfo != null) {
                    // A non-empty claim_username wins over username; either way the age follows in
                    // parentheses with no space, so age 27 gives "<name>(27)".
                    if (this.userInfo.getClaim_username() == null || this.userInfo.getClaim_username().equalsIgnoreCase("")) {
                        this.user_name.setText(this.userInfo.getUsername() + "(" + this.userInfo.getAge() + ")");
                    } else {
                        this.user_name.setText(this.userInfo.getClaim_username() + "(" + this.userInfo.getAge() + ")");
                    }
                    // One end of the distance is the profile's coordinates; the other comes from
                    // session strings under "lattitude" and "longitude".
                    double d_lat = this.userInfo.getLatitude();
                    double d_lng = this.userInfo.getLongitude();
                    // Throws if the saved latitude or longitude is missing or not numeric; only
                    // the distance then stays blank.
                    try {
                        double lat = Double.parseDouble(AppSession.getValue(this.ct, "lattitude"));
                        double lng = Double.parseDouble(AppSession.getValue(this.ct, "longitude"));
                        double distance = CommonFunction.distanceBetween(new LatLng(d_lat, d_lng), new LatLng(lat, lng));
                        // Round-trips through a string, then the cast truncates the fraction:
                        // 1534.8 becomes 1534.
                        int distance2 = (int) (Double.parseDouble(distance + ""));
                        String distanceText = "";
                        // The value is treated as metres: below 1000 it prints as, for example,
                        // "734m"; otherwise integer division drops the remainder, so 1534 shows "1
                        // KM" and 2999 shows "2 KM".
                        if (distance2 < 1000) {
                            distanceText = distance2 + "m";
                        } else {
                            int distance3 = distance2 / 1000;
                            distanceText = distance3 + " KM";
                        }
                        this.distance_text.setText(distanceText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty URL from getUserPic means no picture, and user_image is left
                    // untouched.
                    String url = CommonFunction.getUserPic(this.userInfo);
                    if (!url.equalsIgnoreCase("")) {
                        // Glide decodes the picture as a Bitmap sized to the screen's width and
                        // height and hands it to onResourceReady once it loads.
                        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>(CommonFunction.getScreenWidth(), CommonFunction.getScreenHeight()) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                BitmapDrawable drawable = new BitmapDrawable(AboutMeActivity.this.getResources(), bitmap);
                                // View.setBackground exists only from API 16, so on older devices
                                // the photo is never shown.
                                if (Build.VERSION.SDK_INT >= 16) {
                                    AboutMeActivity.this.user_image.setBackground(drawable);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e2) {
            // Only logged; setprofile below still runs, with userInfo possibly null.
            e2.printStackTrace();
        }
        // Must follow the intent block, since it reads the userInfo set there.
        setprofile();
        this.back = (ImageView) findViewById(R.id.back);
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same UserInfo back under the same "user_details" key this activity
                // read, then finishes this activity.
                Intent intent2 = new Intent(AboutMeActivity.this, ProfileDetailActivity.class);
                intent2.putExtra("user_details", AboutMeActivity.this.userInfo);
                AboutMeActivity.this.startActivity(intent2);
                AboutMeActivity.this.finish();
                // Called right after finish so the fade animation pair replaces the default exit
                // transition.
                AboutMeActivity.this.overridePendingTransition(R.anim.fadein_from_aboutme, R.anim.fadeout_from_aboutme);
            }
        });
    }

    /**
     * Copies the text fields from userInfo and wires the three social fields as links. Everything
     * shares one try, so an exception, such as a null userInfo, stops at that point: later fields
     * stay blank and any listener after it is never attached.
     */
    private void setprofile() {
        try {
            this.married_status.setText(this.userInfo.getMerital_status());
            this.height.setText(this.userInfo.getHeight());
            this.weight.setText(this.userInfo.getWeight());
            this.looking_for.setText(this.userInfo.getLookingfor());
            this.twitter.setText(this.userInfo.getTwitter());
            this.facebook.setText(this.userInfo.getFacebook());
            this.instagram.setText(this.userInfo.getInstagram());
            this.facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String url = AboutMeActivity.this.facebook.getText().toString();
                        // The handler reads the field's displayed text, not userInfo; the text
                        // counts as a link only if it contains "http", ".com", ".Com" or "www",
                        // and anything else makes the tap do nothing.
                        if (url != null && (url.contains("http") || url.contains(".com") || url.contains(".Com") || url.contains("www") || url.contains("https"))) {
                            // Before PrivatePolicyActivity starts, the session gets "open_url" set
                            // to "social_url_type" and "social_url" set to the address.
                            AppSession.save(AboutMeActivity.this.ct, "open_url", "social_url_type");
                            if (!url.contains("http")) {
                                url = "http://" + url;
                            }
                            AppSession.save(AboutMeActivity.this.ct, "social_url", url);
                            AboutMeActivity.this.startActivity(new Intent(AboutMeActivity.this.ct, PrivatePolicyActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same link rules and session writes as the Facebook handler, applied to the Instagram
            // text.
            this.instagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String url = AboutMeActivity.this.instagram.getText().toString();
                        if (url != null && (url.contains("http") || url.contains(".com") || url.contains(".Com") || url.contains("www") || url.contains("https"))) {
                            AppSession.save(AboutMeActivity.this.ct, "open_url", "social_url_type");
                            if (!url.contains("http")) {
                                url = "http://" + url;
                            }
                            AppSession.save(AboutMeActivity.this.ct, "social_url", url);
                            AboutMeActivity.this.startActivity(new Intent(AboutMeActivity.this.ct, PrivatePolicyActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same link rules and session writes as the Facebook handler, applied to the Twitter
            // text.
            this.twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String url = AboutMeActivity.this.twitter.getText().toString();
                        if (url != null && (url.contains("http") || url.contains(".com") || url.contains(".Com") || url.contains("www") || url.contains("https"))) {
                            AppSession.save(AboutMeActivity.this.ct, "open_url", "social_url_type");
                            if (!url.contains("http")) {
                                url = "http://" + url;
                            }
                            AppSession.save(AboutMeActivity.this.ct, "social_url", url);
                            AboutMeActivity.this.startActivity(new Intent(AboutMeActivity.this.ct, PrivatePolicyActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Reached only if every step above succeeded.
            this.gender.setText(this.userInfo.getGender());
            this.i_speak.setText(this.userInfo.getI_speak());
            this.about_me.setText(this.userInfo.getAbout());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
