/*
 * Shows one other user's profile, loaded from the server for an id read from the session, and lets
 * the viewer favourite, block, report, lick, message or open more details about that user.
 * onCreate binds the views, sets up banner and full-screen ads for viewers not marked as paid,
 * wires every button and then starts GetUserDetail. That task fills userInfo, which the click
 * handlers and several of the network tasks read afterwards. Each server action is an AsyncTask on
 * the thread pool: it builds a nested JSON body with an auth_key, passes it to an HttpRequest
 * method, and stores the reply in its own response field for onPostExecute. Button backgrounds and
 * the flags in userInfo are changed locally at click time, before any reply arrives.
 */
package com.ralnora.HomeScreen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.ralnora.AboutMe.AboutMeActivity;
import com.ralnora.Adapters.ProfilePagerAdapter;
import com.ralnora.ChatScreen.ChatActivity;
import com.ralnora.Communication.HttpRequest;
import com.ralnora.CustomView.MyTextViewItalic;
import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.Models.UserInfo;
import com.ralnora.Models.UserResponse;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * View references found in onCreate sit beside the state that the click handlers and background
 * tasks share: userInfo, reason, user_change_status, curr_user_id and is_running.
 */
public class ProfileDetailActivity extends AppCompatActivity {

    ImageView back_button = null;
    ImageView favourite = null;
    ImageView lick = null;
    ImageView message = null;
    ProfilePagerAdapter mAdapter = null;
    ImageView block = null;
    ImageView on_off = null;
    ImageView info = null;
    ImageView user_image = null;
    ViewPager viewpager = null;
    /**
     * True while an Update_status task is running. The on/off handler drops clicks while it is
     * set, and Update_status clears it in onPostExecute.
     */
    boolean is_running = false;
    /**
     * The two popups are plain layouts shown and hidden through visibility. The block button opens
     * the block popup, and report_option swaps it for the report popup.
     */
    RelativeLayout block_option_layout = null, report_option_layout = null;
    /**
     * Picture URLs for the pager, rebuilt from userInfo by CommonFunction.getAllUserPic once the
     * profile loads.
     */
    List<String> category_slider_image = new ArrayList<>();
    /**
     * Field initialisers run on the instance being built, so this is the activity itself, used as
     * the Context for session reads, toasts and dialogs.
     */
    Context ct = this;
    /**
     * Null until GetUserDetail gets a successful reply. Handlers that call methods on it without a
     * null check throw before then, and their catch blocks only print the trace.
     */
    UserInfo userInfo = null;
    /**
     * Holds the status most recently picked by the on/off toggle. Update_status sends it.
     */
    String user_change_status = "";
    /**
     * Visible text of the report label the viewer tapped, written on the main thread just before
     * ReportUser starts and read by its background step.
     */
    String reason = "";
    MyTextViewNormal user_name = null, block_option = null, report_option = null, cancel_block_popup = null,
                     spam = null, offensive = null, impersonation = null, buyin_selling = null, underage = null,
                     cancel_report_popup = null;
    AdView mAdView = null;
    MyTextViewItalic user_status = null, distance_text = null;
    RelativeLayout ad_banner = null;
    /**
     * Id of the profile being shown, read from the session key "favourite_user_id" in onCreate.
     * GetUserDetail, LickAsync, BlockUser and UnBlockUser send it.
     */
    String curr_user_id = "";
    ImageView online_icon = null;

    /**
     * Created only when the session does not mark the viewer as paid, and stays null for paid
     * viewers.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail);
        //initilize UI-------------------
        back_button = (ImageView) findViewById(R.id.back_button);
        online_icon = (ImageView) findViewById(R.id.online_icon);
        favourite = (ImageView) findViewById(R.id.favourite);
        lick = (ImageView) findViewById(R.id.lick);
        user_image = (ImageView) findViewById(R.id.user_image);
        message = (ImageView) findViewById(R.id.message);
        block = (ImageView) findViewById(R.id.block);
        info = (ImageView) findViewById(R.id.info);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        on_off = (ImageView) findViewById(R.id.on_off);
        user_name = (MyTextViewNormal) findViewById(R.id.user_name);
        block_option = (MyTextViewNormal) findViewById(R.id.block_option);
        report_option = (MyTextViewNormal) findViewById(R.id.report_option);
        cancel_block_popup = (MyTextViewNormal) findViewById(R.id.cancel_block_popup);
        spam = (MyTextViewNormal) findViewById(R.id.spam);
        offensive = (MyTextViewNormal) findViewById(R.id.offensive);
        impersonation = (MyTextViewNormal) findViewById(R.id.impersonation);
        buyin_selling = (MyTextViewNormal) findViewById(R.id.buyin_selling);
        underage = (MyTextViewNormal) findViewById(R.id.underage);
        cancel_report_popup = (MyTextViewNormal) findViewById(R.id.cancel_report_popup);
        // Paid status is stored as text, and only "yes" in any letter case counts as paid. A
        // missing value counts as unpaid, so both the interstitial and the banner are set up.
        String check_is_paid_user = AppSession.getValue(ct, "is_paid_user");
        if (check_is_paid_user == null || !check_is_paid_user.equalsIgnoreCase("yes")) {
            //Prepare the Interstitial Ad
            interstitialAd = new InterstitialAd(this);
            // Insert the Ad Unit ID
            interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_test_ad_id));
            // Request for Ads
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Load ads into Interstitial Ad
            interstitialAd.loadAd(adRequest);
            // Prepare an Interstitial Ad Listener
            interstitialAd.setAdListener(new AdListener() {
                // The interstitial is shown as soon as it finishes loading, so it appears over the
                // profile without any user action.
                public void onAdLoaded() {
                    interstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });
        }
        // Each of the five reason labels hides the report popup, takes its own visible text as the
        // reason and starts ReportUser, so the reason sent is whatever the label displays. The
        // cast works because the listener is attached only to MyTextViewNormal labels.
        spam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_option_layout.setVisibility(View.GONE);
                MyTextViewNormal selected_reason = (MyTextViewNormal) v;
                reason = selected_reason.getText().toString();
                new ReportUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        offensive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_option_layout.setVisibility(View.GONE);
                MyTextViewNormal selected_reason = (MyTextViewNormal) v;
                reason = selected_reason.getText().toString();
                new ReportUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        impersonation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_option_layout.setVisibility(View.GONE);
                MyTextViewNormal selected_reason = (MyTextViewNormal) v;
                reason = selected_reason.getText().toString();
                new ReportUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        buyin_selling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_option_layout.setVisibility(View.GONE);
                MyTextViewNormal selected_reason = (MyTextViewNormal) v;
                reason = selected_reason.getText().toString();
                new ReportUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        underage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_option_layout.setVisibility(View.GONE);
                MyTextViewNormal selected_reason = (MyTextViewNormal) v;
                reason = selected_reason.getText().toString();
                new ReportUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        cancel_report_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_option_layout.setVisibility(View.GONE);
            }
        });
        // These views are looked up after the report handlers above were attached. Those handlers
        // read report_option_layout only when clicked, and by then onCreate has finished.
        ad_banner = (RelativeLayout) findViewById(R.id.ad_banner);
        user_status = (MyTextViewItalic) findViewById(R.id.user_status);
        distance_text = (MyTextViewItalic) findViewById(R.id.distance);
        block_option_layout = (RelativeLayout) findViewById(R.id.block_option_layout);
        report_option_layout = (RelativeLayout) findViewById(R.id.report_option_layout);
        // For paid viewers the banner container is collapsed to zero height so it takes no space
        // in the layout, and the AdView inside it is never loaded.
        if (check_is_paid_user != null && check_is_paid_user.equalsIgnoreCase("yes")) {
            //hide ad baner
            RelativeLayout.LayoutParams ad_banner_param = (RelativeLayout.LayoutParams) ad_banner.getLayoutParams();
            ad_banner_param.height = 0;
            ad_banner.setLayoutParams(ad_banner_param);
        }
        else {
            //load ads
            try {
                // Initialize the Mobile Ads SDK.
                MobileAds.initialize(ProfileDetailActivity.this, "YOUR_ADMOB_APP_ID");
                //Locate the Banner Ad
                mAdView = (AdView) findViewById(R.id.adView);
                // Request for Ads
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // Load ads into Banner Ads
                mAdView.loadAd(adRequest);
                // Set an AdListener for the AdView
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Closes the block popup without blocking or changing any flag.
        cancel_block_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                block_option_layout.setVisibility(View.GONE);
            }
        });
        // Swaps the block popup for the report popup so that only one of them is shown; the report
        // labels then finish the choice.
        report_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                block_option_layout.setVisibility(View.GONE);
                report_option_layout.setVisibility(View.VISIBLE);
            }
        });
        // Confirms the block: the icon and the local flag change at once, before BlockUser gets a
        // reply, so the screen shows the user as blocked even when the request fails. The value 10
        // only needs to be positive, because the block button tests for a value above zero.
        block_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    block_option_layout.setVisibility(View.GONE);
                    block.setBackgroundResource(R.drawable.favourite_circle);
                    userInfo.setIs_user_block(10);
                    new BlockUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that arrives while an update is running is dropped, so two Update_status
                // tasks never overlap on user_change_status or the saved session status.
                if (is_running) {
                    return;
                } else {
                    // The saved session status picks the direction. "Invisible", in any letter
                    // case, switches to "Online" and shows the off image; anything else, including
                    // no saved value, switches to "Invisible" and shows the on image.
                    String curr_online_stat = AppSession.getValue(ct, "status");
                    is_running = true;
                    if (curr_online_stat != null && curr_online_stat.equalsIgnoreCase("Invisible")) {
                        on_off.setImageResource(R.drawable.off);
                        user_change_status = "Online";
                        new Update_status().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        on_off.setImageResource(R.drawable.on);
                        user_change_status = "Invisible";
                        new Update_status().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        });
        // Read before GetUserDetail starts, because that task's background step sends this id as
        // view_user_id.
        curr_user_id = AppSession.getValue(ProfileDetailActivity.this, "favourite_user_id");
        // The profile loads in the background while onCreate keeps attaching listeners; until it
        // finishes, userInfo stays null.
        new GetUserDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A positive favourite flag means the user is already a favourite, so the click removes
        // it; otherwise it adds it. The flag is set to 0 or 10 immediately, so a quick second
        // click sends the opposite request even if the first one has not returned.
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (userInfo.getIs_user_fav() > 0) {
                        //already favourite
                        favourite.setBackgroundResource(R.drawable.un_favourite_circle);
                        new UnFavourite_prof().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        userInfo.setIs_user_fav(0);
                    } else {
                        new Favourite_prof().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        favourite.setBackgroundResource(R.drawable.favourite_circle);
                        userInfo.setIs_user_fav(10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The chat partner is passed through the session, not the intent: the id, a name that
        // prefers claim_username over username, and pic1 or an empty string. Nothing happens until
        // the profile has loaded; afterwards this screen closes and is replaced by the chat
        // screen.
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (userInfo != null) {
                        AppSession.save(ct, "chat_user_id", userInfo.getId());
                        if (userInfo.getClaim_username() != null && !userInfo.getClaim_username().equalsIgnoreCase("")) {
                            AppSession.save(ct, "chat_user_name", userInfo.getClaim_username());
                        } else {
                            AppSession.save(ct, "chat_user_name", userInfo.getUsername());
                        }
                        if (userInfo.getPic1() != null && !userInfo.getPic1().equalsIgnoreCase("")) {
                            AppSession.save(ct, "chat_user_image", userInfo.getPic1());
                        } else {
                            AppSession.save(ct, "chat_user_image", "");
                        }
                        Intent intent = new Intent(ProfileDetailActivity.this, ChatActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A positive block flag means the user is blocked, so a click unblocks at once and clears
        // the flag. Otherwise the click only opens the block popup, where block_option or
        // report_option complete the action.
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (userInfo.getIs_user_block() > 0) {
                        //already block
                        new UnBlockUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        block.setBackgroundResource(R.drawable.un_favourite_circle);
                        userInfo.setIs_user_block(0);
                    } else {
                        block_option_layout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A positive lick count refuses a second lick and only shows the toast. Otherwise the
        // count is set to 10 before LickAsync runs, so a repeat click during the same visit is
        // refused even when the request fails.
        lick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (userInfo != null) {
                        if (userInfo.getLick_count() > 0) {
                            Toast.makeText(ct, "You have sent them a Lick recently, try again later", Toast.LENGTH_LONG).show();
                            lick.setBackgroundResource(R.drawable.favourite_circle);
                        } else {
                            userInfo.setLick_count(10);
                            lick.setBackgroundResource(R.drawable.favourite_circle);
                            new LickAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userInfo travels as the "user_details" extra, and it is still null if the
                // profile has not loaded. The fade transition is applied after finish, so the
                // switch to the next screen uses it.
                Intent intent = new Intent(ProfileDetailActivity.this, AboutMeActivity.class);
                intent.putExtra("user_details", userInfo);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
    }
    /**
     * Reports the shown user with the reason picked from the popup. The reply is stored in
     * response but never read, and the dialog is closed whatever the outcome.
     */
    private class ReportUser extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task in this class opens the dialog through CommonFunction and closes it again
            // in onPostExecute, which also runs when doInBackground caught an exception.
            CommonFunction.showProgressDialog(ct, "Reporting...");
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                HttpRequest req = new HttpRequest(ProfileDetailActivity.this);
                JSONObject request_2 = new JSONObject();
                JSONObject request = new JSONObject();
                // The body is {"reportdata": {userid, reported_user_name, report_user_id, reason,
                // message}, "auth_key": ...}. The reported name is the display name, and message
                // is always empty.
                request_2.put("userid", AppSession.getValue(ct, "id"));
                request_2.put("reported_user_name", userInfo.getDisplay_name());
                request_2.put("report_user_id", userInfo.getId());
                request_2.put("reason",reason);
                request_2.put("message", "");
                request.put("reportdata", request_2);
                request.put("auth_key", "YOUR_AUTH_KEY");
                response = req.Report_user(request.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // No task here produces a Bitmap; each one returns null and passes data to
            // onPostExecute through its response field instead.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            CommonFunction.cancelProgressDialog();
        }
    }
    /**
     * Fetches the profile for curr_user_id and fills the name, distance, status, pictures and
     * button states from the reply.
     */
    private class GetUserDetail extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {

                HttpRequest req = new HttpRequest(ct);
                JSONObject request_2 = new JSONObject();
                JSONObject request = new JSONObject();
                // The body carries both the viewer's own id and the viewed id under "data".
                request_2.put("userid", AppSession.getValue(ct, "id"));
                request_2.put("view_user_id", curr_user_id);
                request.put("data", request_2);
                request.put("auth_key", "YOUR_AUTH_KEY");
                response = req.getUserDetails(request.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                CommonFunction.cancelProgressDialog();
                // The reply is used only when it parses as a JSON object whose status is "success"
                // in any letter case. Any other reply leaves the views empty, and userInfo stays
                // null.
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject responseDetailChild = new JSONObject(response);
                    String status = "";
                    if (responseDetailChild.has("status")) {
                        status = responseDetailChild.getString("status");
                    }
                    if (status != null && status.equalsIgnoreCase("success")) {
                        Gson gson = new Gson();
                        // Gson maps the whole reply onto UserResponse, and the first entry of
                        // userdata becomes the shown user. An empty list throws there, and the
                        // outer catch leaves the views unfilled.
                        UserResponse userResponse = gson.fromJson(response, UserResponse.class);
                        List<UserInfo> lst_user_details = userResponse.getUserdata();
                        userInfo = lst_user_details.get(0);
                        if (userInfo != null) {
                            if (userInfo.getClaim_username() != null && !userInfo.getClaim_username().equalsIgnoreCase("")) {
                                // The name is shown with the age in brackets, for example
                                // "name(25)". claim_username is used when it is non-empty;
                                // otherwise username is used.
                                user_name.setText(userInfo.getClaim_username() + "(" + userInfo.getAge() + ")");
                            } else {
                                user_name.setText(userInfo.getUsername() + "(" + userInfo.getAge() + ")");
                            }
                            double user_lat = userInfo.getLatitude();
                            double user_long = userInfo.getLongitude();
                            String my_coordinate = AppSession.getValue(ct, "lattitude");
                            // The viewer's own position comes from the session as text under the
                            // key "lattitude", spelled as stored. If either value is missing or
                            // not numeric, the parse throws and only the distance stays blank.
                            try {
                                double my_lat = Double.parseDouble(my_coordinate);
                                my_coordinate = AppSession.getValue(ct, "longitude");
                                double my_lng = Double.parseDouble(my_coordinate);
                                // The result of distanceBetween is turned into a double through
                                // its text form and then truncated to whole units.
                                double distance = Double.parseDouble("" + CommonFunction.distanceBetween(new LatLng(user_lat, user_long), new LatLng(my_lat, my_lng)));
                                int _distance = (int) distance;
                                String _distance_txt = "";
                                // Below 1000 the value is shown in whole metres, so 850.7 becomes
                                // "850m". From 1000 up, integer division gives whole kilometres
                                // rounded down: 2500 becomes "2 KM" and 1999 becomes "1 KM".
                                if (_distance < 1000) {
                                    _distance_txt += _distance + "m";
                                } else {
                                    _distance = _distance / 1000;
                                    _distance_txt += _distance + " KM";
                                }
                                distance_text.setText(_distance_txt + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The online icon is shown whenever the profile loaded. A status of
                            // "online", in any letter case, selects the online image, and any
                            // other non-null status selects the offline image.
                            online_icon.setVisibility(View.VISIBLE);
                            if (userInfo.getStatus() != null) {
                                if (userInfo.getStatus() != null && userInfo.getStatus().equalsIgnoreCase("online")) {
                                    online_icon.setImageResource(R.drawable.online);
                                } else {
                                    online_icon.setImageResource(R.drawable.offline);
                                }
                                // The hide_my_distance check runs only inside the non-null status
                                // branch. INVISIBLE keeps the distance's space in the layout while
                                // hiding the text.
                                if (userInfo.getHide_my_distance() != null && userInfo.getHide_my_distance().equalsIgnoreCase("yes")) {
                                    distance_text.setVisibility(View.INVISIBLE);
                                }
                                user_status.setText(userInfo.getStatus());
                            }
                        }
                        // With at least one picture, the pager shows them with a zoom-out slide
                        // transition starting at the first page and the single image is removed.
                        // With none, the default profile image is shown instead.
                        category_slider_image = CommonFunction.getAllUserPic(userInfo);
                        if (category_slider_image != null & category_slider_image.size() > 0) {
                            mAdapter = new ProfilePagerAdapter(ct, category_slider_image);
                            viewpager.setAdapter(mAdapter);
                            viewpager.setPageTransformer(true, new ZoomOutSlideTransformer());
                            viewpager.setCurrentItem(0);
                            user_image.setVisibility(View.GONE);
                            viewpager.setVisibility(View.VISIBLE);
                        } else {
                            user_image.setImageResource(R.drawable.defualt_profile);
                            viewpager.setVisibility(View.GONE);
                            user_image.setVisibility(View.VISIBLE);
                        }
                        // Each button background mirrors its flag: a positive value shows the
                        // highlight circle, and zero or less sets a colour with alpha 00, which is
                        // fully transparent.
                        if (userInfo.getIs_user_fav() > 0) {
                            favourite.setBackgroundResource(R.drawable.favourite_circle);
                        } else {
                            favourite.setBackgroundColor(Color.parseColor("#00ffffff"));
                        }
                        if(userInfo.getIs_user_block() > 0){
                            block.setBackgroundResource(R.drawable.favourite_circle);
                        } else {
                            block.setBackgroundColor(Color.parseColor("#00ffffff"));
                        }
                        if (userInfo.getLick_count() > 0) {
                            lick.setBackgroundResource(R.drawable.favourite_circle);
                        } else {
                            lick.setBackgroundColor(Color.parseColor("#00ffffff"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sends user_change_status under "statusdata", then saves it as the session "status" that the
     * on/off handler reads on the next click. onPostExecute clears is_running so the toggle
     * accepts clicks again.
     */
    private class Update_status extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Updating...");
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                HttpRequest req = new HttpRequest(ProfileDetailActivity.this);
                JSONObject request_2 = new JSONObject();
                JSONObject request = new JSONObject();
                request_2.put("userid", AppSession.getValue(ct, "id"));
                request_2.put("status", user_change_status);
                request.put("statusdata", request_2);
                request.put("auth_key", "YOUR_AUTH_KEY");
                response = req.Status_updat(request.toString());
                // The save runs only if the request call returns without throwing. The reply's
                // content is not checked, so the next toggle starts from this value either way.
                AppSession.save(ct, "status", user_change_status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            CommonFunction.cancelProgressDialog();
            // Cleared on the main thread after the dialog closes, so the next on/off click can
            // start a new update.
            is_running = false;
        }
    }
    /**
     * Sends a lick to the shown user, together with the viewer's own picture, id, paid flag, name
     * and position taken from the session. The server's message is then shown in a toast.
     */
    private class LickAsync extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ProfileDetailActivity.this, "Processing...");
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                // This local variable shadows the user_image view field and holds the viewer's own
                // pic1 value from the session.
                String user_image = AppSession.getValue(ct, "pic1");
                HttpRequest req = new HttpRequest(ProfileDetailActivity.this);
                JSONObject request_2 = new JSONObject();
                JSONObject request = new JSONObject();
                String is_paid_user = AppSession.getValue(ct, "is_paid_user");
                String user_id = AppSession.getValue(ct, "id");
                String user_name = AppSession.getValue(ct, "user_name");
                // The coordinates are sent as the stored text without parsing, under the keys
                // "latitude" and "longitude".
                String lattitude = AppSession.getValue(ct, "lattitude");
                String longitude = AppSession.getValue(ct, "longitude");
                request_2.put("licked_userid", curr_user_id);
                request_2.put("profile_pic_url", user_image);
                request_2.put("userid", user_id);
                request_2.put("is_paid_user", is_paid_user);
                request_2.put("licked_display_name", user_name);
                request_2.put("latitude", lattitude);
                request_2.put("longitude", longitude);
                request.put("lickdata", request_2);
                request.put("auth_key", "YOUR_AUTH_KEY");
                response = req.Lick_user(request.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                CommonFunction.cancelProgressDialog();
                // The reply's message is toasted in both branches, so success and failure look the
                // same to the user. A missing message gives an empty toast, and a reply that is
                // not a JSON object shows nothing.
                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject responseDetailChild = new JSONObject(response);
                    String status = "";
                    if (responseDetailChild.has("status")) {
                        status = responseDetailChild.getString("status");
                    }
                    if (status != null && status.equalsIgnoreCase("success")) {
                        String message = "";
                        if (responseDetailChild.has("message")) {
                            message = responseDetailChild.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                    else {
                        String message = "";
                        if (responseDetailChild.has("message")) {
                            message = responseDetailChild.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Removes the block. The body is the same blockdata as BlockUser, with the shown user as
     * blocked_to_userid and the viewer as blocked_by_userid; only the HttpRequest method differs.
     */
    private class UnBlockUser extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ProfileDetailActivity.this, "Processing...");
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                HttpRequest req = new HttpRequest(ProfileDetailActivity.this);
                JSONObject request_2 = new JSONObject();
                JSONObject request = new JSONObject();
                String user_id = AppSession.getValue(ct, "id");
                request_2.put("blocked_to_userid", curr_user_id);
                request_2.put("blocked_by_userid", user_id);
                request.put("blockdata", request_2);
                request.put("auth_key", "YOUR_AUTH_KEY");
                response = req.UnblockUser(request.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                CommonFunction.cancelProgressDialog();
                // The reply is handled the same way as in LickAsync: the server message is toasted
                // whatever the status.
                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject responseDetailChild = new JSONObject(response);
                    String status = "";
                    if (responseDetailChild.has("status")) {
                        status = responseDetailChild.getString("status");
                    }
                    if (status != null && status.equalsIgnoreCase("success")) {
                        String message = "";
                        if (responseDetailChild.has("message")) {
                            message = responseDetailChild.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                    else {
                        String message = "";
                        if (responseDetailChild.has("message")) {
                            message = responseDetailChild.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Creates the block on the server. The block_option handler has already changed the icon and
     * the local flag before this starts.
     */
    private class BlockUser extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ProfileDetailActivity.this, "Processing...");
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                HttpRequest req = new HttpRequest(ProfileDetailActivity.this);
                JSONObject request_2 = new JSONObject();
                JSONObject request = new JSONObject();
                String user_id = AppSession.getValue(ct, "id");
                request_2.put("blocked_to_userid", curr_user_id);
                request_2.put("blocked_by_userid", user_id);
                request.put("blockdata", request_2);
                request.put("auth_key", "YOUR_AUTH_KEY");
                response = req.blockUser(request.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                CommonFunction.cancelProgressDialog();
                // The message is toasted on success and on failure alike, so the earlier local
                // change to the icon stays either way.
                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject responseDetailChild = new JSONObject(response);
                    String status = "";
                    if (responseDetailChild.has("status")) {
                        status = responseDetailChild.getString("status");
                    }
                    if (status != null && status.equalsIgnoreCase("success")) {
                        String message = "";
                        if (responseDetailChild.has("message")) {
                            message = responseDetailChild.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                    else {
                        String message = "";
                        if (responseDetailChild.has("message")) {
                            message = responseDetailChild.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Removes the favourite. Unlike the block and lick tasks, it sends userInfo.getId() rather
     * than curr_user_id as favourite_user_id.
     */
    private class UnFavourite_prof extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ProfileDetailActivity.this, "Processing...");
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                HttpRequest req = new HttpRequest(ProfileDetailActivity.this);
                JSONObject request_2 = new JSONObject();
                JSONObject request = new JSONObject();
                String user_id = AppSession.getValue(ct, "id");
                // userInfo is read on the worker thread. The click handler has already reset its
                // favourite flag, which this body does not send.
                request_2.put("favourite_user_id", userInfo.getId());
                request_2.put("userid", user_id);
                request.put("data", request_2);
                request.put("auth_key", "YOUR_AUTH_KEY");
                response = req.removeUserInFavourite(request.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                CommonFunction.cancelProgressDialog();
                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject responseDetailChild = new JSONObject(response);
                    String status = "";
                    if (responseDetailChild.has("status")) {
                        status = responseDetailChild.getString("status");
                    }
                    if (status != null && status.equalsIgnoreCase("success")) {
                        String message = "";
                        if (responseDetailChild.has("message")) {
                            message = responseDetailChild.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                    else {
                        String message = "";
                        if (responseDetailChild.has("message")) {
                            message = responseDetailChild.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Adds the favourite using the same "data" body as UnFavourite_prof; only the HttpRequest
     * method differs.
     */
    private class Favourite_prof extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ProfileDetailActivity.this, "Processing...");
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                HttpRequest req = new HttpRequest(ProfileDetailActivity.this);
                JSONObject request_2 = new JSONObject();
                JSONObject request = new JSONObject();
                String user_id = AppSession.getValue(ct, "id");
                request_2.put("favourite_user_id", userInfo.getId());
                request_2.put("userid", user_id);
                request.put("data", request_2);
                request.put("auth_key", "YOUR_AUTH_KEY");
                response = req.addUserInFavourite(request.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                CommonFunction.cancelProgressDialog();
                // The reply message is toasted in both branches, and the favourite icon set at
                // click time is left as it is.
                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject responseDetailChild = new JSONObject(response);
                    String status = "";
                    if (responseDetailChild.has("status")) {
                        status = responseDetailChild.getString("status");
                    }
                    if (status != null && status.equalsIgnoreCase("success")) {
                        String message = "";
                        if (responseDetailChild.has("message")) {
                            message = responseDetailChild.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                    else {
                        String message = "";
                        if (responseDetailChild.has("message")) {
                            message = responseDetailChild.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
