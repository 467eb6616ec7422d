/*
 * Shows the signed-in user's favourite users as a two-column grid of cards, rebuilt from the
 * server every time the fragment resumes. onResume starts a background task that posts the user id
 * from AppSession. The task parses the JSON reply with Gson into favourite_list and derives a
 * parallel list of fallback names from each email. showFavourtrite then builds the views by hand:
 * pairs of cards go into horizontal rows separated by dividers, and an odd last user gets a row of
 * its own. Each card's view id encodes its list position, so a tap can look up the user, store
 * that user's id in AppSession and open ProfileDetailActivity.
 */
package com.ralnora.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.ralnora.Communication.HttpRequest;
import com.ralnora.HomeScreen.ProfileDetailActivity;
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
 * A simple {@link Fragment} subclass.
 */
public class FavsFragment extends Fragment {

    private View mView;
    private int SKIP = 0;
    private int preLast;
    private List<String> me2Users = new ArrayList<String>();
    /**
     * Replaced by each successful fetch. The card built for index i reads entry i, and taps map
     * back into it through the card's id.
     */
    private List<UserInfo> favourite_list = new ArrayList<UserInfo>();
    /**
     * Fallback display names, one per favourite and in the same order. Its size, not
     * favourite_list's, decides how many cards showFavourtrite builds, so the two lists must stay
     * the same length.
     */
    private List<String> fav_user_name = new ArrayList<String>();
    /**
     * Container that receives the rows of cards; it is emptied before each rebuild and when there
     * is nothing to show.
     */
    LinearLayout favourte_layout = null;
    /**
     * Made visible when the fetch reports no favourites or a non-success status, and hidden when
     * cards are drawn.
     */
    TextView no_data = null;
    boolean is_scroll_done = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // the container. The two views looked up below are kept for the async task to update.
        mView = inflater.inflate(R.layout.favourite_view, null);
        favourte_layout = (LinearLayout) mView.findViewById(R.id.favourte_layout);
        no_data = (TextView) mView.findViewById(R.id.no_data);

        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // A new task runs on every resume, so returning from a profile screen refetches and
        // redraws the grid. The thread pool executor lets it run alongside other AsyncTasks
        // instead of queueing behind them on the serial executor.
        Favourite_prof favourite_prof = new Favourite_prof();
        favourite_prof.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
       Async call for get favourite data
    */
    private class Favourite_prof extends AsyncTask<String, String, Bitmap> {

        Bitmap bitmap;
        /**
         * Filled by doInBackground and read by onPostExecute on the UI thread. It keeps its
         * previous value if the request throws.
         */
        String response = "";
        ProgressDialog pDialog;

        /*
           before Start of Background Thread
        */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog, which onPostExecute closes through
            // CommonFunction.cancelProgressDialog.
            CommonFunction.showProgressDialog(getActivity(), "Loading...");
        }

        protected Bitmap doInBackground(final String... args) {
            try {
                // Builds a body of the form {"data":{"userid":<id>},"auth_key":<key>} and sends it
                // through HttpRequest. This runs off the UI thread, so any failure is only printed
                // and no view is touched here.
                HttpRequest httpRequest = new HttpRequest(getActivity());
                JSONObject data_array_json = new JSONObject();
                JSONObject main_object_json = new JSONObject();
                // Add the user id to the data object
                data_array_json.put("userid", AppSession.getValue(getActivity(), "id"));

                // Add data object in the main object
                main_object_json.put("data", data_array_json);
                // Add auth key according the api
                main_object_json.put("auth_key", "YOUR_AUTH_KEY");

                response = httpRequest.getFavouriteUsers(main_object_json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(final Bitmap bitmap) {
            // dismiss the progress dialog
            try {

                // The dialog is closed first, so it goes away even if the parsing below fails.
                CommonFunction.cancelProgressDialog();


                // Peeking with JSONTokener means a reply that is a JSON array or bare value skips
                // all view updates, leaving the grid as it was. A reply that cannot be tokenized
                // at all throws into the catch below, with the same effect.
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {

                    JSONObject json_response = new JSONObject(response);
                    String status = "";
                    // A reply without a status key is treated like a failure and shows the
                    // empty-state text.
                    if (json_response.has("status")) {
                        status = json_response.getString("status");
                    }

                    if (status != null && status.equalsIgnoreCase("success")) {

                        Gson gson = new Gson();
                        // Gson maps the whole reply onto UserResponse; only its favourite user
                        // data is used here.
                        UserResponse type = gson.fromJson(response, UserResponse.class);
                        favourite_list = type.getFavouriteuserdata();

                        if (favourite_list != null && favourite_list.size() > 0) {
                            // Cleared first so names from an earlier resume don't pile up on top
                            // of the new ones.
                            fav_user_name.clear();
                            for (UserInfo user : favourite_list) {
                                try {
                                    String nameUser = user.getEmail().split("@")[0];
                                    fav_user_name.add(nameUser);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A user without an email still gets a (blank) name, so the
                                    // names stay in step with favourite_list.
                                    fav_user_name.add("");
                                }
                            }
                        }
                        // A null or empty list shows the empty-state text and clears any cards
                        // left from an earlier load.
                        if (favourite_list != null && favourite_list.size() > 0) {
                            no_data.setVisibility(View.GONE);
                            showFavourtrite();

                        } else {
                            no_data.setVisibility(View.VISIBLE);
                            favourte_layout.removeAllViews();
                        }
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                        favourte_layout.removeAllViews();
                    }

                }
            } catch (Exception e) {
                // Any parse or view error is only printed, so the screen keeps whatever it showed
                // before.
                e.printStackTrace();
            }
        }

    }

    /**
     * Rebuilds the grid from favourite_list and fav_user_name, two cards per row, with sizes taken
     * from the screen width. On a 1080-pixel-wide screen, each picture box is 540 - 16 = 524
     * pixels square and holds a centred image of 360 + 72 = 432 pixels.
     */
    private void showFavourtrite() {

        favourte_layout.removeAllViews();

        int screen_width = CommonFunction.getScreenWidth();
        int screen_height = CommonFunction.getScreenHeight();
        // Card ids start at 1; the card for list item n has id n + 1
        int count = 1;

        // With five names, match_list is 2, giving two full rows of two cards, and other_list is
        // 1, so the fifth card gets a row of its own after the loop.
        int match_list = fav_user_name.size() / 2;
        int other_list = fav_user_name.size() % 2;

        for (int i = 0; i < match_list; i++) {
            RelativeLayout.LayoutParams render_card_layout_list = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout render_card_linear = new LinearLayout(getActivity());
            render_card_linear.setLayoutParams(render_card_layout_list);

            // count advances once per card, so it runs 1, 2, 3 and onward across rows, and count -
            // 1 is the list index of the card being built.
            for (int j = 0; j < 2; j++) {


                RelativeLayout.LayoutParams render_card_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                RelativeLayout render_card_relative = new RelativeLayout(getActivity());
                render_card_relative.setLayoutParams(render_card_layout);
                render_card_relative.setBackgroundResource(R.drawable.layout_border);


                // The id doubles as the list position for the click handler. RelativeLayout rules
                // resolve ids among siblings in the same parent, so the picture and status ids of
                // count + 1 and count + 2 only need to differ within this one card.
                render_card_relative.setId(count);

                render_card_relative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // For the card with id 3, this is index 2, the third favourite.
                        int click_user_id = v.getId() - 1;


                        // The chosen user's id is saved under favourite_user_id before the profile
                        // activity is started.
                        AppSession.save(getActivity(), "favourite_user_id", favourite_list.get(click_user_id).getId());

                        Intent i = new Intent(getContext(), ProfileDetailActivity.class);
                        getContext().startActivity(i);


                    }
                });


                int profile_pix_layout_width = screen_width / 2 - (screen_width / 65);
                int profile_pix_layout_height = screen_width / 2 - (screen_width / 65);
                RelativeLayout.LayoutParams profile_pix_layout = new RelativeLayout.LayoutParams(profile_pix_layout_width, profile_pix_layout_height);
                RelativeLayout profile_pix_relative = new RelativeLayout(getActivity());
                profile_pix_relative.setLayoutParams(profile_pix_layout);

                int imgWidth = screen_width / 3 + screen_width / 15;
                int imgHeight = screen_width / 3 + screen_width / 15;
                RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                imgLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                final ImageView imgView = new ImageView(getActivity());

                // An empty URL from CommonFunction.getUserPic falls back to the bundled default
                // picture.
                String profile_pic_url = CommonFunction.getUserPic(favourite_list.get(count - 1));

                if (!profile_pic_url.equalsIgnoreCase("")) {
                    // Glide loads the picture into a target sized to the whole screen and sets it
                    // as the view's background rather than its image. setBackground exists only
                    // from API 16, so on older devices the view stays blank.
                    Glide.with(this)
                            .load(profile_pic_url)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>(CommonFunction.getScreenWidth(), CommonFunction.getScreenHeight()) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    BitmapDrawable drawable = new BitmapDrawable(getResources(), resource);
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        imgView.setBackground(drawable);
                                    }
                                }
                            });


                } else {
                    // With no URL, the default drawable is set as the image, not as the background
                    // the way loaded pictures are.
                    imgView.setImageResource(R.drawable.defualt_profile);
                }

                imgView.setLayoutParams(imgLayout);
                profile_pix_relative.addView(imgView);

                profile_pix_relative.setId(count + 1);


                int status_layout_width = screen_width / 20;
                int status_layout_height = screen_width / 20;
                RelativeLayout.LayoutParams status_layout = new RelativeLayout.LayoutParams(status_layout_width, status_layout_height);
                // Places the status dot under the picture. On a 1080-pixel screen the dot is 54
                // pixels square, with margins of 36 left, 21 top, and 10 right and bottom.
                status_layout.addRule(RelativeLayout.BELOW, profile_pix_relative.getId());
                int status_layout_leftSpace = screen_width / 30;
                int status_layout_topSpace = screen_width / 50;
                int status_layout_rightSpace = screen_width / 100;
                int status_layout_bottomSpace = screen_width / 100;
                status_layout.setMargins(status_layout_leftSpace, status_layout_topSpace, status_layout_rightSpace, status_layout_bottomSpace);

                ImageView onlinetext_icon = new ImageView(getActivity());
                onlinetext_icon.setLayoutParams(status_layout);
                // The null check guards the entry itself. The comparison ignores case, and any
                // status other than Online shows the offline icon.
                if (favourite_list.get(count - 1) != null && favourite_list.get(count - 1).getStatus().equalsIgnoreCase("Online")) {
                    onlinetext_icon.setImageResource(R.drawable.online);
                } else {
                    onlinetext_icon.setImageResource(R.drawable.offline);
                }
                onlinetext_icon.setId(count + 2);


                RelativeLayout.LayoutParams username_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                username_layout.addRule(RelativeLayout.BELOW, profile_pix_relative.getId());
                // The name sits under the picture and on the end side of the status dot, which is
                // why the dot needs its own id.
                username_layout.addRule(RelativeLayout.END_OF, onlinetext_icon.getId());
                int username_layout_leftSpace = screen_width / 200;
                int username_layout_topSpace = screen_width / 60;
                int username_layout_rightSpace = screen_width / 100;
                int username_layout_bottomSpace = screen_width / 60;
                username_layout.setMargins(username_layout_leftSpace, username_layout_topSpace, username_layout_rightSpace, username_layout_bottomSpace);

                TextView profile_user_name = new TextView(getActivity());
                // Name priority is claim username, then username, then the part of the email
                // before the @. Whichever is used is cut at 15 characters, so a 20-character name
                // shows as its first 15 characters plus ..., and a name of exactly 15 also gets
                // the ellipsis.
                String claim_username = favourite_list.get(count - 1).getClaim_username();
                if (claim_username != null && !claim_username.equalsIgnoreCase("")) {
                    if (claim_username.length() >= 15) {
                        claim_username = claim_username.substring(0, 15) + "...";
                    } else {
                        claim_username = claim_username;
                    }
                } else {
                    if (favourite_list.get(count - 1).getUsername() != null && !favourite_list.get(count - 1).getUsername().equalsIgnoreCase("")) {
                        if (favourite_list.get(count - 1).getUsername().length() >= 15) {
                            claim_username = favourite_list.get(count - 1).getUsername().substring(0, 15) + "...";
                        } else {
                            claim_username = favourite_list.get(count - 1).getUsername();
                        }
                    } else {
                        if (fav_user_name.get(count - 1).length() >= 15) {
                            claim_username = fav_user_name.get(count - 1).substring(0, 15) + "...";
                        } else {
                            claim_username = fav_user_name.get(count - 1);
                        }
                    }
                }
                profile_user_name.setText(claim_username);
                Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ArnoiaText.ttf");
                profile_user_name.setTypeface(customFont);
                profile_user_name.setLayoutParams(username_layout);
                profile_user_name.setTextColor(Color.parseColor("#000000"));
                profile_user_name.setTextSize(16);

                render_card_relative.addView(profile_pix_relative);
                render_card_relative.addView(onlinetext_icon);
                render_card_relative.addView(profile_user_name);

                View view_space = new View(getActivity());
                // A thin spacer after each card keeps the columns apart. At 1080 pixels it is 12
                // wide and 270 + 21 = 291 tall.
                RelativeLayout.LayoutParams describe_image = new RelativeLayout.LayoutParams(screen_width / 90, screen_width / 4 + status_layout_topSpace);

                view_space.setLayoutParams(describe_image);

                render_card_linear.addView(render_card_relative);
                render_card_linear.addView(view_space);

                count = count + 1;

            }
            // Each full row is followed by a divider whose height is one hundredth of the screen
            // width.
            favourte_layout.addView(render_card_linear);

            View divider = new View(getActivity());
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screen_width / 100);
            divider.setLayoutParams(dividerParams);
            favourte_layout.addView(divider);
        }

        // The leftover row is built and appended even when other_list is 0, in which case it stays
        // empty.
        RelativeLayout.LayoutParams render_card_layout_list = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout render_card_linear = new LinearLayout(getActivity());
        render_card_linear.setLayoutParams(render_card_layout_list);

        // Runs at most once, for the last favourite when the count is odd. count carries on from
        // the rows above, so count - 1 is the last index in the list.
        for (int i = 0; i < other_list; i++) {
            RelativeLayout.LayoutParams render_card_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout render_card_relative = new RelativeLayout(getActivity());
            render_card_relative.setLayoutParams(render_card_layout);
            render_card_relative.setBackgroundResource(R.drawable.layout_border);


            // Same id scheme as the paired cards, so the handler below maps back to the same list
            // index.
            render_card_relative.setId(count);

            render_card_relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int click_user_id = v.getId() - 1;


                    AppSession.save(getActivity(), "favourite_user_id", favourite_list.get(click_user_id).getId());

                    Intent i = new Intent(getContext(), ProfileDetailActivity.class);
                    getContext().startActivity(i);


                }
            });


            int profile_pix_layout_width = (screen_width / 2) - (screen_width / 65);
            int profile_pix_layout_height = (screen_width / 2) - (screen_width / 65);


            RelativeLayout.LayoutParams profile_pix_layout = new RelativeLayout.LayoutParams(profile_pix_layout_width, profile_pix_layout_height);
            RelativeLayout profile_pix_relative = new RelativeLayout(getActivity());
            profile_pix_relative.setLayoutParams(profile_pix_layout);
            // Unlike the paired cards, the picture box here carries its own border as well as the
            // card's.
            profile_pix_relative.setBackgroundResource(R.drawable.layout_border);

            int imgWidth = screen_width / 3 + screen_width / 15;
            int imgHeight = screen_width / 3 + screen_width / 15;
            RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
            imgLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            final ImageView imgView = new ImageView(getActivity());

            String profile_pic_url = CommonFunction.getUserPic(favourite_list.get(count - 1));

            if (!profile_pic_url.equalsIgnoreCase("")) {
                Glide.with(this)
                        .load(profile_pic_url)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(CommonFunction.getScreenWidth(), CommonFunction.getScreenHeight()) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                BitmapDrawable drawable = new BitmapDrawable(getResources(), resource);
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    imgView.setBackground(drawable);
                                }
                            }
                        });


            } else {
                imgView.setImageResource(R.drawable.defualt_profile);
            }

            imgView.setLayoutParams(imgLayout);
            profile_pix_relative.addView(imgView);

            profile_pix_relative.setId(count + 1);


            int status_layout_width = screen_width / 20;
            int status_layout_height = screen_width / 20;
            RelativeLayout.LayoutParams status_layout = new RelativeLayout.LayoutParams(status_layout_width, status_layout_height);
            status_layout.addRule(RelativeLayout.BELOW, profile_pix_relative.getId());
            int status_layout_leftSpace = screen_width / 30;
            int status_layout_topSpace = screen_width / 50;
            int status_layout_rightSpace = screen_width / 100;
            int status_layout_bottomSpace = screen_width / 100;
            status_layout.setMargins(status_layout_leftSpace, status_layout_topSpace, status_layout_rightSpace, status_layout_bottomSpace);

            ImageView onlinetext_icon = new ImageView(getActivity());
            onlinetext_icon.setLayoutParams(status_layout);
            if (favourite_list.get(count - 1) != null && favourite_list.get(count - 1).getStatus().equalsIgnoreCase("Online")) {
                onlinetext_icon.setImageResource(R.drawable.online);
            } else {
                onlinetext_icon.setImageResource(R.drawable.offline);
            }
            onlinetext_icon.setId(count + 2);


            RelativeLayout.LayoutParams username_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            username_layout.addRule(RelativeLayout.BELOW, profile_pix_relative.getId());
            username_layout.addRule(RelativeLayout.END_OF, onlinetext_icon.getId());
            int username_layout_leftSpace = screen_width / 200;
            int username_layout_topSpace = screen_width / 60;
            int username_layout_rightSpace = screen_width / 100;
            int username_layout_bottomSpace = screen_width / 60;
            username_layout.setMargins(username_layout_leftSpace, username_layout_topSpace, username_layout_rightSpace, username_layout_bottomSpace);

            TextView profile_user_name = new TextView(getActivity());
            String claim_username = "";
            // Here the name lookup is wrapped in a try, so a failure leaves claim_username at
            // whatever it held when the exception was thrown, and the card is still built.
            try {
                claim_username = favourite_list.get(count - 1).getClaim_username();
                if (claim_username != null && !claim_username.equalsIgnoreCase("")) {
                    if (claim_username.length() >= 15) {
                        claim_username = claim_username.substring(0, 15) + "...";
                    } else {
                        claim_username = claim_username;
                    }
                } else {
                    if (favourite_list.get(count - 1).getUsername() != null && !favourite_list.get(count - 1).getUsername().equalsIgnoreCase("")) {
                        if (favourite_list.get(count - 1).getUsername().length() >= 15) {
                            claim_username = favourite_list.get(count - 1).getUsername().substring(0, 15) + "...";
                        } else {
                            claim_username = favourite_list.get(count - 1).getUsername();
                        }
                    } else {
                        if (fav_user_name.get(count - 1).length() >= 15) {
                            claim_username = fav_user_name.get(count - 1).substring(0, 15) + "...";
                        } else {
                            claim_username = fav_user_name.get(count - 1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            profile_user_name.setText(claim_username);
            Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ArnoiaText.ttf");
            profile_user_name.setTypeface(customFont);
            profile_user_name.setLayoutParams(username_layout);
            // The leftover card's name is drawn in dark grey instead of the black used in the
            // paired rows.
            profile_user_name.setTextColor(Color.parseColor("#333333"));
            profile_user_name.setTextSize(16);

            render_card_relative.addView(profile_pix_relative);
            render_card_relative.addView(onlinetext_icon);
            render_card_relative.addView(profile_user_name);

            View view_space = new View(getActivity());
            RelativeLayout.LayoutParams describe_image = new RelativeLayout.LayoutParams(screen_width / 90, screen_width / 4 + status_layout_topSpace);

            view_space.setLayoutParams(describe_image);

            render_card_linear.addView(render_card_relative);
            render_card_linear.addView(view_space);

            count = count + 1;
        }
        // The leftover row goes last, with no divider after it.
        favourte_layout.addView(render_card_linear);
    }
}
