/*
 * Shows two sections of user tiles, a strip of featured users and a grid of nearby users three to
 * a row, built in code from lists fetched from the server. On view creation GetFeaturedAsync posts
 * the session user id, paid flag, paging cursor and stored coordinates as JSON. On a "success"
 * reply it parses the body into a UserResponse, drops featured users without a picture, fills name
 * lists that run parallel to the user lists, stores the last nearby user's id as the cursor and
 * rebuilds both sections. Scrolling to the bottom as a paid user runs GetMoreDetails, which
 * fetches the next page with that cursor, appends users not already shown and redraws the grid.
 * Tapping any tile saves that user's id in AppSession and opens ProfileDetailActivity.
 */
package com.ralnora.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.ralnora.Communication.HttpRequest;
import com.ralnora.CustomView.MyScrollView;
import com.ralnora.HomeScreen.MainActivity;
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

public class NearbyFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; it holds the scroll view and both tile containers.
     */
    private View mView;
    private int preLast;
    private int SKIP = 0;

    /**
     * Nearby users in display order. The first load replaces it and paging appends to it. Index i
     * matches around_me index i and the tile whose id is i+1.
     */
    private List<UserInfo> userInfos = new ArrayList<UserInfo>();
    /**
     * Featured users left after checkFeaturedprofiles has removed those without a picture URL;
     * index i matches feature_list index i.
     */
    private List<UserInfo> featured_list = new ArrayList<UserInfo>();
    MyScrollView scroll_view = null;
    LinearLayout featured_layout=null,aroundme_layout=null;
    /**
     * Paging cursor: the id of the last nearby user received, sent as "last_userid". It is empty
     * for the first page.
     */
    String last_user_id="";

    /**
     * Fallback display names, the part of each featured user's email before the first "@", kept
     * one per entry of featured_list.
     */
    ArrayList<String> feature_list=new ArrayList<String>();
    /**
     * Fallback display names for the nearby users, one per entry of userInfos, in the same order.
     */
    ArrayList<String> around_me=new ArrayList<String>();

    /**
     * True from the moment a next-page request is started until GetMoreDetails.onPostExecute
     * finishes; while it is true the scroll listener starts no further request.
     */
    boolean is_scroll_done=false;

    /**
     * Each call builds a fresh view, registers a new scroll listener on it and starts a new
     * first-page request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout root's layout_ attributes are not resolved
        // against the container; the framework attaches the returned view itself.
        mView = inflater.inflate(R.layout.nearby_fragment , null);
        featured_layout=(LinearLayout)mView.findViewById(R.id.featured_layout);
        aroundme_layout=(LinearLayout)mView.findViewById(R.id.aroundme_layout);

        scroll_view = (MyScrollView)mView.findViewById(R.id.scroll_view);
        scroll_view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged() {
                // The listener sits on the window's observer and outlives this page's view.
                if (!isAdded()) return;
                // Paid users load more profiles once the bottom is reached
                View view = (View) scroll_view.getChildAt(0);

                // Distance from the bottom of the scroll content to the bottom of the visible
                // area. For example, content bottom 2400, view height 1800 and scrollY 600 give 0,
                // which counts as reached; negative values also pass.
                int diff = (view.getBottom() -(scroll_view.getHeight()+ scroll_view.getScrollY()));

                // A next page is only asked for when more than ten nearby users are already
                // loaded, so a first page of ten or fewer never pages.
                if (diff <= 0 && !is_scroll_done && userInfos.size()>10){
                    String value=AppSession.getValue(getActivity(), "is_paid_user");

                    // Only the value "yes", in any case, pages. A null or other value leaves
                    // is_scroll_done false, so the next scroll event repeats the check.
                    if(value!=null && value.equalsIgnoreCase("yes")) {
                        // Set before the task starts, so scroll events that arrive while the
                        // request is running cannot start a second one.
                        is_scroll_done=true;
                        // The thread pool executor lets this request run next to other AsyncTasks
                        // instead of queuing behind them on the default serial executor.
                        new GetMoreDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                }
            }
        });

        // A recreated view loads the first page again.
        last_user_id="";
        // The result of this first request fills both sections; the shared progress dialog shows
        // until it returns.
        new GetFeaturedAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return mView;
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * Rebuilds the featured strip. The loop runs over feature_list and reads featured_list at the
     * same index, so both must be filled to the same length first. Any exception stops the loop
     * and is printed; tiles already added stay on screen.
     */
    private void showFeature()
    {
        try {

            // Cleared first so that a repeated call replaces the tiles instead of appending a
            // second copy.
            featured_layout.removeAllViews();
            // All tile sizes derive from the screen width in pixels. At 1080: outer box 1080/3 -
            // 1080/65 = 344 wide and 360 + 16 = 376 tall, picture 270 + 24 = 294 square.
            int width= CommonFunction.getScreenWidth();
            CommonFunction.getScreenHeight();

            for( int i=0 ; i<feature_list.size(); i++ ){

                RelativeLayout.LayoutParams layout_param = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout RT_PHOTO= new RelativeLayout(getActivity());
                RT_PHOTO.setLayoutParams(layout_param);

                RT_PHOTO.setBackgroundResource(R.drawable.layout_border);
                RelativeLayout.LayoutParams layout_param1 = new RelativeLayout.LayoutParams(
                        width/3 - width/65, width/3 - -width/65);
                // The tile id is index plus one so the click handler can recover the index, e.g.
                // id 3 gives index 2. The ids set on the inner views only serve the BELOW and
                // END_OF rules, which resolve among siblings inside one tile.
                RT_PHOTO.setId(i+1);
                RT_PHOTO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Turns the clicked tile's id back into its index in featured_list and
                        // feature_list.
                        int ids=v.getId()-1;

                        // A user with no username gets the email-derived name written into its
                        // object; the change stays in featured_list for later taps.
                        if(featured_list.get(ids).getUsername()==null || featured_list.get(ids).getUsername().equalsIgnoreCase("")){
                            featured_list.get(ids).setUsername(feature_list.get(ids));
                        }

                        // The Intent carries no extras; the chosen user's id is handed over
                        // through AppSession under "favourite_user_id", replacing any id saved by
                        // an earlier tap.
                        AppSession.save(getActivity(), "favourite_user_id", featured_list.get(ids).getId());
                        Intent profileIntent=new Intent(getActivity(), ProfileDetailActivity.class);
                        startActivity(profileIntent);
                    }
                });

                RelativeLayout RT_CHILD= new RelativeLayout(getActivity());
                RT_CHILD.setLayoutParams(layout_param1);
                RT_CHILD.setBackgroundResource(R.drawable.layout_border);
                RelativeLayout.LayoutParams layout_param2 = new RelativeLayout.LayoutParams(
                        width/4 + width/45, width/4 + width/45);
                layout_param2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                final ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(layout_param2);

                // An empty URL shows the default picture instead of starting a load.
                String imgurl= CommonFunction.getUserPic(featured_list.get(i));
                if(!imgurl.equalsIgnoreCase("")) {
                    // Glide loads the picture in the background at screen size, tied to this
                    // fragment's lifecycle. The bitmap becomes the view's background, not its
                    // image, so it is stretched to the 294-pixel square.
                    Glide.with(NearbyFragment.this).load(imgurl).asBitmap().into( new SimpleTarget<Bitmap>(CommonFunction.getScreenWidth(), CommonFunction.getScreenHeight()) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            // setBackground exists from API 16 (Jelly Bean), which is why the call
                            // is guarded by the version check.
                            BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                imageView.setBackground(background);
                            }
                        }
                    });
                }
                else {
                    imageView.setImageResource(R.drawable.defualt_profile);
                }

                RT_CHILD.addView(imageView);

                RT_CHILD.setId(i+2);

                RelativeLayout.LayoutParams layout_param3= new RelativeLayout.LayoutParams(
                        width/20, width/20);
                // The status dot sits below the picture box with a margin of width/100 on each
                // side.
                layout_param3.addRule(RelativeLayout.BELOW, RT_CHILD.getId());
                layout_param3.setMargins(width/100, width/100, width/100, width/100);

                final ImageView user_image=new ImageView(getActivity());
                user_image.setLayoutParams(layout_param3);
                // Only a status equal to "Online", ignoring case, shows the online icon; any other
                // value shows offline.
                if(featured_list.get(i)!=null && featured_list.get(i).getStatus().equalsIgnoreCase("Online")) {
                    user_image.setImageResource(R.drawable.online);
                }
                else{
                    user_image.setImageResource(R.drawable.offline);
                }
                user_image.setId(i+3);

                RelativeLayout.LayoutParams layout_param4 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                layout_param4.addRule(RelativeLayout.BELOW, RT_CHILD.getId());
                // The name sits below the picture box and to the end side of the status dot, so
                // the dot and the name share one line.
                layout_param4.addRule(RelativeLayout.END_OF, user_image.getId());
                layout_param4.setMargins(width/200, width/100, width/100, width/60);
                TextView tv_username= new TextView(getActivity());
                String username="";
                // The claimed name is used first, then the username, then the email-derived name.
                // Each is cut to ten characters plus "..." when it has ten or more, so an
                // 11-character name keeps its first ten, and a name of exactly ten characters also
                // gains "...".
                if(featured_list.get(i).getClaim_username()!=null && !featured_list.get(i).getClaim_username().equalsIgnoreCase("")){
                    username=featured_list.get(i).getClaim_username();
                    if(username.length()>=10){
                        username=username.substring(0,10)+"...";
                    }
                }
                else if(featured_list.get(i).getUsername()!=null && !featured_list.get(i).getUsername().equalsIgnoreCase("")){
                    if(featured_list.get(i).getUsername().length()>=10){
                        username=featured_list.get(i).getUsername().substring(0,10)+"...";
                    }
                    else {
                        username = featured_list.get(i).getUsername();
                    }
                }
                else {

                    if(feature_list.get(i).length()>=10){
                        username=feature_list.get(i).substring(0,10)+"...";
                    }
                    else{
                        username=feature_list.get(i);
                    }
                }

                tv_username.setText(feature_list.get(i));
                tv_username.setText(username);
                // The font is loaded from assets again for every tile.
                Typeface myfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ArnoiaText.ttf");
                tv_username.setTypeface(myfont);
                tv_username.setLayoutParams(layout_param4);
                tv_username.setTextColor(Color.parseColor("#000000"));
                tv_username.setTextSize(14);

                RT_PHOTO.addView(RT_CHILD);
                RT_PHOTO.addView(user_image);
                RT_PHOTO.addView(tv_username);
                featured_layout.addView(RT_PHOTO);

                // A spacer width/90 wide separates neighbouring tiles, 12 pixels at a width of
                // 1080.
                View view1 = new View(getActivity());
                view1.setLayoutParams(new RelativeLayout.LayoutParams(width /90, width /4 + width /50));
                featured_layout.addView(view1);
            }

        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Removes every featured user whose picture URL is null or empty. After each removal the
     * method calls itself and breaks, so the scan restarts from index 0; n such users mean n
     * nested scans. It must run before feature_list is filled so the name indexes match the
     * trimmed list.
     */
    private void checkFeaturedprofiles(){

        try{

            for( int i=0 ; i<featured_list.size(); i++ ) {

                String imgurl= CommonFunction.getUserPic(featured_list.get(i));
                if(imgurl==null || imgurl.equalsIgnoreCase("")){
                    // Removing shifts later entries down by one, which is why the scan starts
                    // again instead of going on from i.
                    featured_list.remove(i);
                    checkFeaturedprofiles();
                    break;
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }



    /**
     * Rebuilds the nearby grid: full rows of three, then one row holding the remainder, then, for
     * users who are not paid, a premium banner. The counter child runs across all rows and is the
     * index into userInfos and around_me for every tile. The method catches nothing; both callers
     * run it inside their own try blocks.
     */
    private void showAroundMe()
    {
           aroundme_layout.removeAllViews();
           final int width= CommonFunction.getScreenWidth();
           CommonFunction.getScreenHeight();

           int child=0;


        // For eight users: main_total 2 and child_count 2, giving rows of users 0 to 2 and 3 to 5,
        // then a last row of 6 and 7. With six users the last row is added empty.
        int main_total=(userInfos.size()/3);
        int child_count=(userInfos.size()%3);

        for( int loop=0 ; loop<main_total; loop++ ) {

            RelativeLayout.LayoutParams layout_parent = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


            // A LinearLayout is horizontal by default, so the three tiles of a row sit side by
            // side.
            LinearLayout R_parent=new LinearLayout(getActivity());
            R_parent.setLayoutParams(layout_parent);
            for( int i=0 ; i<3; i++ ) {
                RelativeLayout.LayoutParams layout_param = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout RT_PHOTO= new RelativeLayout(getActivity());
                RT_PHOTO.setLayoutParams(layout_param);
                RT_PHOTO.setBackgroundResource(R.drawable.layout_border);
                RelativeLayout.LayoutParams layout_param1 = new RelativeLayout.LayoutParams(
                        width/3 - width/65, width/3 - -width/65);
                // Ids keep rising across rows, so the fifth tile has id 5 and maps back to
                // userInfos index 4.
                RT_PHOTO.setId(child+1);
                RT_PHOTO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Recovers the index into userInfos and around_me from the tile id set
                        // when the tile was built.
                        int ids=v.getId()-1;

                        if(userInfos.get(ids).getUsername()==null || userInfos.get(ids).getUsername().equalsIgnoreCase("")){
                            userInfos.get(ids).setUsername(around_me.get(ids));
                        }
                        AppSession.save(getActivity(), "favourite_user_id", userInfos.get(ids).getId());
                        // Started from getContext(), with the user id again passed only through
                        // the "favourite_user_id" session key.
                        Intent profileIntent=new Intent(getContext(), ProfileDetailActivity.class);
                        getContext().startActivity(profileIntent);
                    }
                });

                RelativeLayout RT_CHILD= new RelativeLayout(getActivity());
                RT_CHILD.setLayoutParams(layout_param1);
                RT_CHILD.setBackgroundResource(R.drawable.layout_border);
                RelativeLayout.LayoutParams layout_param2 = new RelativeLayout.LayoutParams(
                        width/4 + width/45, width/4 + width/45);
                layout_param2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                final ImageView imageView = new ImageView(getActivity());
                // Nearby users are not filtered by picture; an empty URL falls back to the default
                // drawable.
                String imgurl= CommonFunction.getUserPic(userInfos.get(child));
                if(!imgurl.equalsIgnoreCase("")) {
                    Glide.with(NearbyFragment.this).load(imgurl).asBitmap().into( new SimpleTarget<Bitmap>(CommonFunction.getScreenWidth(), CommonFunction.getScreenHeight()) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                imageView.setBackground(background);
                            }
                        }
                    });
                }
                else {
                    imageView.setImageResource(R.drawable.defualt_profile);
                }

                // The picture's size is set after the load starts; the Glide target is sized to
                // the screen, not to this view.
                imageView.setLayoutParams(layout_param2);

                RT_CHILD.addView(imageView);

                RT_PHOTO.addView(RT_CHILD);

                RT_CHILD.setId(child+2);

                RelativeLayout.LayoutParams layout_param3= new RelativeLayout.LayoutParams(
                        width/20, width/20);
                layout_param3.addRule(RelativeLayout.BELOW, RT_CHILD.getId());
                layout_param3.setMargins(width/100, width/100, width/100, width/100);

                final ImageView user_image=new ImageView(getActivity());
                user_image.setLayoutParams(layout_param3);
                // Same rule as the featured strip: only "Online", in any case, shows the online
                // icon.
                if(userInfos.get(child)!=null && userInfos.get(child).getStatus().equalsIgnoreCase("Online")) {
                    user_image.setImageResource(R.drawable.online);
                }
                else{
                    user_image.setImageResource(R.drawable.offline);
                }
                RT_PHOTO.addView(user_image);
                user_image.setId(child+3);

                RelativeLayout.LayoutParams layout_param4 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                layout_param4.addRule(RelativeLayout.BELOW, RT_CHILD.getId());
                layout_param4.addRule(RelativeLayout.END_OF, user_image.getId());
                // The name's top margin here is width/50, twice the width/100 used in the featured
                // strip.
                layout_param4.setMargins(width/200, width/50, width/100, width/60);
                TextView tv_username= new TextView(getActivity());
                String username="";
                if(userInfos.get(child).getClaim_username()!=null && !userInfos.get(child).getClaim_username().equalsIgnoreCase("")){
                    username=userInfos.get(child).getClaim_username();
                    if(username.length()>=10){
                        username=username.substring(0,10)+"...";
                    }
                }
                else if(userInfos.get(child).getUsername()!=null && !userInfos.get(child).getUsername().equalsIgnoreCase("")){
                    if(userInfos.get(child).getUsername().length()>=10){
                        username=userInfos.get(child).getUsername().substring(0,10)+"...";
                    }
                    else {
                        username = userInfos.get(child).getUsername();
                    }
                }
                else {

                    if(around_me.get(child).length()>=10){
                        username=around_me.get(child).substring(0,10)+"...";
                    }
                    else{
                        username=around_me.get(child);
                    }
                }

                tv_username.setText(username);
                Typeface myfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ArnoiaText.ttf");
                tv_username.setTypeface(myfont);
                tv_username.setLayoutParams(layout_param4);
                tv_username.setTextColor(Color.parseColor("#000000"));
                tv_username.setTextSize(14);
                RT_PHOTO.addView(tv_username);

                R_parent.addView(RT_PHOTO);
                // Advanced once per tile so the next tile, even in the next row, reads the next
                // user.
                child++;

                View view1 = new View(getActivity());
                view1.setLayoutParams(new RelativeLayout.LayoutParams(width /90, width /4 + width /50));
                R_parent.addView(view1);
            }
            aroundme_layout.addView(R_parent);
            // A full-width spacer width/100 tall separates rows.
            View view = new View(getActivity());
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width / 100));
            aroundme_layout.addView(view);

        }
        RelativeLayout.LayoutParams layout_parent = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


        LinearLayout R_parent=new LinearLayout(getActivity());
        R_parent.setLayoutParams(layout_parent);
        // The remainder row goes on from the child value the full rows left, e.g. indexes 6 and 7
        // after two full rows.
        for( int i=0 ; i<child_count; i++ ) {
            RelativeLayout.LayoutParams layout_param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout RT_PHOTO= new RelativeLayout(getActivity());
            RT_PHOTO.setLayoutParams(layout_param);
            RT_PHOTO.setBackgroundResource(R.drawable.layout_border);
            RelativeLayout.LayoutParams layout_param1 = new RelativeLayout.LayoutParams(
                    width/3 - width/65, width/3 - -width/65);
            // Continues the same id sequence as the full rows, so the click handler maps these
            // tiles to the right users.
            RT_PHOTO.setId(child+1);
            RT_PHOTO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    int ids=v.getId()-1;

                    if(userInfos.get(ids).getUsername()==null || userInfos.get(ids).getUsername().equalsIgnoreCase("")){
                        userInfos.get(ids).setUsername(around_me.get(ids));
                    }
                    AppSession.save(getActivity(), "favourite_user_id", userInfos.get(ids).getId());
                    Intent profileIntent=new Intent(getContext(), ProfileDetailActivity.class);
                    getContext().startActivity(profileIntent);
                }
            });

            RelativeLayout RT_CHILD= new RelativeLayout(getActivity());
            RT_CHILD.setLayoutParams(layout_param1);
            RT_CHILD.setBackgroundResource(R.drawable.layout_border);
            RelativeLayout.LayoutParams layout_param2 = new RelativeLayout.LayoutParams(
                    width/4 + width/45, width/4 + width/45);
            layout_param2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            final ImageView imageView = new ImageView(getActivity());
            // As in the full rows, an empty URL gives the default picture.
            String imgurl= CommonFunction.getUserPic(userInfos.get(child));
            if(!imgurl.equalsIgnoreCase("")) {
                Glide.with(NearbyFragment.this).load(imgurl).asBitmap().into( new SimpleTarget<Bitmap>(CommonFunction.getScreenWidth(), CommonFunction.getScreenHeight()) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            imageView.setBackground(background);
                        }
                    }
                });
            }
            else {
                imageView.setImageResource(R.drawable.defualt_profile);
            }

            imageView.setLayoutParams(layout_param2);

            RT_CHILD.addView(imageView);

            RT_PHOTO.addView(RT_CHILD);

            RT_CHILD.setId(child+2);

            RelativeLayout.LayoutParams layout_param3= new RelativeLayout.LayoutParams(
                    width/20, width/20);
            layout_param3.addRule(RelativeLayout.BELOW, RT_CHILD.getId());
            layout_param3.setMargins(width/100, width/100, width/100, width/100);

            final ImageView user_image=new ImageView(getActivity());
            user_image.setLayoutParams(layout_param3);
            if(userInfos.get(child)!=null && userInfos.get(child).getStatus().equalsIgnoreCase("Online")) {
                user_image.setImageResource(R.drawable.online);
            }
            else{
                user_image.setImageResource(R.drawable.offline);
            }
            RT_PHOTO.addView(user_image);
            user_image.setId(child+3);

            RelativeLayout.LayoutParams layout_param4 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            layout_param4.addRule(RelativeLayout.BELOW, RT_CHILD.getId());
            layout_param4.addRule(RelativeLayout.END_OF, user_image.getId());
            layout_param4.setMargins(width/200, width/50, width/100, width/60);
            TextView tv_username= new TextView(getActivity());
            String username="";
            if(userInfos.get(child).getClaim_username()!=null && !userInfos.get(child).getClaim_username().equalsIgnoreCase("")){
                username=userInfos.get(child).getClaim_username();
                if(username.length()>=10){
                    username=username.substring(0,10)+"...";
                }
            }
            else if(userInfos.get(child).getUsername()!=null && !userInfos.get(child).getUsername().equalsIgnoreCase("")){
                if(userInfos.get(child).getUsername().length()>=10){
                    username=userInfos.get(child).getUsername().substring(0,10)+"...";
                }
                else {
                    username = userInfos.get(child).getUsername();
                }
            }
            else {

                if(around_me.get(child).length()>=10){
                    username=around_me.get(child).substring(0,10)+"...";
                }
                else{
                    username=around_me.get(child);
                }
            }

            tv_username.setText(username);
            Typeface myfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ArnoiaText.ttf");
            tv_username.setTypeface(myfont);
            tv_username.setLayoutParams(layout_param4);
            tv_username.setTextColor(Color.parseColor("#000000"));
            tv_username.setTextSize(14);
            RT_PHOTO.addView(tv_username);

            R_parent.addView(RT_PHOTO);
            child++;

            View view1 = new View(getActivity());
            view1.setLayoutParams(new RelativeLayout.LayoutParams(width /90, width /4 + width /50));
            R_parent.addView(view1);
        }
        aroundme_layout.addView(R_parent);
        // The paid flag is read again here; the banner depends only on this value, not on how many
        // users were drawn.
        String value=AppSession.getValue(getActivity(), "is_paid_user");
    // The banner shows for a null, empty or "no" value (any case). "yes" or any other value shows
    // no banner.
    if(value==null || value.equalsIgnoreCase("") || value.equalsIgnoreCase("no")){
        RelativeLayout.LayoutParams layout_param4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout_param4.setMargins(width/200, width/50, width/100, width/60);
        TextView tv_username= new TextView(getActivity());

        tv_username.setPadding(0 , width/30, 0, width/30);
        tv_username.setBackgroundColor(getResources().getColor(R.color.theme_color));
        tv_username.setTextColor(getResources().getColor(R.color.white));
        tv_username.setText("Go premium to see unlimited profiles");
        tv_username.setGravity(Gravity.CENTER);
        Typeface myfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ArnoiaText.ttf");
                    tv_username.setTypeface(myfont);
        tv_username.setTextSize(15);

        tv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The host activity is cast to MainActivity; if it is hosted elsewhere, the cast
                // throws and the exception is caught and printed.
                try{
                    ((MainActivity)getActivity()).ShoVip();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        // A full-width spacer width/40 tall, 27 pixels at 1080, sits between the grid and the
        // banner.
        View view1 = new View(getActivity());
        view1.setLayoutParams(new RelativeLayout.LayoutParams(width , width /40));
        aroundme_layout.addView(view1);
        aroundme_layout.addView(tv_username);
    }



    }

    /**
     * Fetches the first page of featured and nearby users. The reply body is passed from
     * doInBackground to onPostExecute in the response field; the Bitmap result is always null and
     * goes unused.
     */
    private class GetFeaturedAsync extends AsyncTask<String,String,Bitmap>
    {
        ProgressDialog pDialog;
        /**
         * Stays empty when the request throws, which onPostExecute treats as a network error.
         */
        String response="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shared through CommonFunction and closed at the start of
            // onPostExecute.
            CommonFunction.showProgressDialog(getActivity(),"Loading...");

        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap result=null;
            try {

                // Runs on a background thread; the session values are read there, so each request
                // sends the values current when it runs.
                HttpRequest httpRequest=new HttpRequest(getActivity());
                JSONObject home_jsonObject = new JSONObject();
                JSONObject jsonObject=new JSONObject();
                String is_paid_user = AppSession.getValue(getActivity(), "is_paid_user");

                // The body has the form {"data":{userid, is_paid_user, last_userid, latitude,
                // longitude}, "auth_key": ...}.
                home_jsonObject.put("userid", AppSession.getValue(getActivity(),"id"));
                home_jsonObject.put("is_paid_user", is_paid_user);
                // Empty for this request, since onCreateView clears the cursor before starting it.
                home_jsonObject.put("last_userid", last_user_id);
                home_jsonObject.put("latitude", AppSession.getValue(getActivity(), "lattitude"));
                home_jsonObject.put("longitude", AppSession.getValue(getActivity(), "longitude"));
                jsonObject.put("data", home_jsonObject);
                jsonObject.put("auth_key", "YOUR_AUTH_KEY");
                // Any exception while building or sending the request leaves response empty.
                response=httpRequest.getFeaturedAroundMeUsers(jsonObject.toString());

            } catch (Exception ex) {

                ex.printStackTrace();

            }
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // Closed first so it goes away on every path, including a failed request.
                CommonFunction.cancelProgressDialog();
                // For an empty reply the toast shows, and the JSONTokener below then throws on end
                // of input; the outer catch prints it and neither section is redrawn.
                if (TextUtils.isEmpty(response)) Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
                String status="";
                // Only a reply that parses as a JSON object is read; any other reply leaves the
                // lists as they were and skips to the redraw.
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {

                    JSONObject out = new JSONObject(response);
                    // A missing "status" key leaves status empty, which counts as failure.
                    if(out.has("status"))
                        status = out.getString("status");

                    // On any status but "success" the lists are kept and both sections are redrawn
                    // from them.
                    if(status!=null && status.equalsIgnoreCase("success"))
                    {
                        // Gson maps the whole reply into UserResponse, from which both user lists
                        // are taken.
                        UserResponse feature_response = new Gson().fromJson(response, UserResponse.class);

                        // The featured list is replaced outright. If the reply has none,
                        // feature_list is still cleared below, so showFeature draws an empty
                        // strip.
                        featured_list=feature_response.getFeaturedusers();


                        if(featured_list!=null && featured_list.size()>0){

                          // Trimmed here, before the names are built, so each name lines up with a
                          // user that is still in the list.
                          checkFeaturedprofiles();

                        }
                        // The name lists are filled anew with the user lists, one name per user (blank
                        // for a user without an email), so their indexes stay in step.
                        feature_list.clear();
                        if(featured_list!=null && featured_list.size()>0){

                            for(UserInfo user:featured_list){

                                try {
                                    String email = user.getEmail();

                                    // Keeps the text before the first "@"; an email without "@" is
                                    // kept whole. A null email throws, and the catch adds an empty
                                    // name so the list stays aligned.
                                    String[] name=email.split("@");
                                    feature_list.add(name[0]);
                                }
                                catch (Exception ex){
                                    ex.printStackTrace();
                                    feature_list.add("");
                                }
                            }
                        }

                        // The first page replaces the nearby list completely.
                        userInfos = feature_response.getNearbyusers();
                        // Cleared together with the user list it runs parallel to, as the name
                        // list for featured users is.
                        around_me.clear();

                        if(userInfos!=null && userInfos.size()>0){
                            for(UserInfo user:userInfos){

                                try {
                                    String email = user.getEmail();

                                    String[] name=email.split("@");
                                    around_me.add(name[0]);
                                }
                                catch (Exception ex){
                                    ex.printStackTrace();
                                    around_me.add("");
                                }
                            }

                            // The next page request sends this id. If the page has no nearby
                            // users, the cursor keeps its old value.
                            last_user_id=userInfos.get(userInfos.size() - 1).getId();
                        }



                    }
                }

                // Both sections are rebuilt on every path that reaches here, success or not.
                showFeature();
                showAroundMe();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fetches the next page of nearby users with the current cursor, adds users not shown yet with
     * their names, moves the cursor and redraws the grid. Featured users in the reply are ignored.
     */
    private class GetMoreDetails extends AsyncTask<String,String,Bitmap>
    {
        ProgressDialog pDialog;
        /**
         * The reply body is handed to onPostExecute in this field; it stays empty if the request
         * throws.
         */
        String response="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
             // The same shared dialog as the first load; it is closed at the start of
             // onPostExecute.
             CommonFunction.showProgressDialog(getActivity(),"Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap result=null;
            try {

                HttpRequest httpRequest=new HttpRequest(getActivity());
                JSONObject home_jsonObject = new JSONObject();
                JSONObject jsonObject=new JSONObject();
                String is_paid_user = AppSession.getValue(getActivity(), "is_paid_user");

                home_jsonObject.put("userid", AppSession.getValue(getActivity(),"id"));
                home_jsonObject.put("is_paid_user", is_paid_user);
                // The cursor set by the previous load tells the server where this page starts.
                home_jsonObject.put("last_userid", last_user_id);
                home_jsonObject.put("latitude", AppSession.getValue(getActivity(), "lattitude"));
                home_jsonObject.put("longitude", AppSession.getValue(getActivity(), "longitude"));
                jsonObject.put("data", home_jsonObject);
                jsonObject.put("auth_key", "YOUR_AUTH_KEY");
                response=httpRequest.getFeaturedAroundMeUsers(jsonObject.toString());

            } catch (Exception ex) {

                ex.printStackTrace();

            }
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // The dialog is closed before anything else so a failure cannot leave it on
                // screen.
                CommonFunction.cancelProgressDialog();
                if (TextUtils.isEmpty(response)) Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
                String status="";
                // An empty reply makes JSONTokener throw, and the outer catch handles it; the flag
                // reset at the end still runs.
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {

                    JSONObject out = new JSONObject(response);
                    if(out.has("status"))
                        status = out.getString("status");

                    if(status!=null && status.equalsIgnoreCase("success"))
                    {
                        // Only the nearby list of the reply is used here.
                        UserResponse feature_response = new Gson().fromJson(response, UserResponse.class);

                        // A null list here makes the loop below throw, which the outer catch
                        // prints; nothing is added.
                        List<UserInfo> all_userInfos = feature_response.getNearbyusers();

                        // Records whether any incoming user was new, so the grid is redrawn only
                        // then.
                        boolean is_updated=false;


                            // Ids are taken before anything is appended, so the name loop below
                            // can tell new users from old. If one id appears twice in the page,
                            // both copies are appended and both get a name, so the lists stay
                            // aligned.
                            List<String> existing_ids=new ArrayList<String>();
                            for(int i=0;i<userInfos.size();i++){

                                existing_ids.add(userInfos.get(i).getId());

                            }

                          // Each incoming user whose id was not on screen is appended, in the
                          // order the page gives them.
                          for(int i=0;i<all_userInfos.size();i++){

                              if(!existing_ids.contains(all_userInfos.get(i).getId())){
                                  userInfos.add(all_userInfos.get(i));
                                  is_updated=true;
                              }

                          }

                       // A page with only known ids leaves the grid and the cursor untouched, so
                       // the next scroll to the bottom sends the same cursor again.
                       if(is_updated) {
                           if (all_userInfos != null && all_userInfos.size() > 0) {
                               // Walks the page in the same order as the append loop, so the new
                               // names land in step with the new users.
                               for (UserInfo user : all_userInfos) {
                                   // Names only for the users added above, one each.
                                   if (existing_ids.contains(user.getId())) continue;

                                   try {
                                       String email = user.getEmail();

                                       String[] name = email.split("@");
                                       around_me.add(name[0]);
                                   } catch (Exception ex) {
                                       ex.printStackTrace();
                                       around_me.add("");
                                   }
                               }

                               // The cursor moves to the last user of the merged list, which is
                               // the last new user added.
                               last_user_id = userInfos.get(userInfos.size() - 1).getId();
                               // The whole grid is rebuilt, old tiles included, and the banner
                               // check runs again.
                               showAroundMe();

                           }
                       }

                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Outside the try block, so the flag clears after success, failure or a thrown
            // exception alike, and the next scroll to the bottom can start another request.
            is_scroll_done=false;
        }
    }
}
