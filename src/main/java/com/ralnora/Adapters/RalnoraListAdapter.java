/*
 * Lists LickerUser entries with a name, a distance, a relative time and a profile picture, reusing
 * rows through a ViewHolder kept in the row tag. The distance is measured from the entry's
 * coordinates to the current location saved in AppSession. It is truncated to whole metres and
 * shown in metres below 1000, otherwise in whole kilometres. The picture is loaded as a bitmap
 * through a Glide target kept in the holder, so the next bind of that row can clear it. The list
 * is held by reference, so removeItemFromList also changes the caller's list before the overridden
 * notifyDataSetChanged refreshes the view.
 */
package com.ralnora.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.model.LatLng;
import com.ralnora.CustomView.MyTextViewItalic;
import com.ralnora.Models.LickerUser;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;
import com.ralnora.Utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RalnoraListAdapter extends BaseAdapter {
    private List<LickerUser> iFriendList = new ArrayList<>();
    private Activity mActivity;
    List<String> duble_name = null;

    public RalnoraListAdapter(Activity activity, List<LickerUser> iFriendList) {
        this.iFriendList = iFriendList;
        this.mActivity = activity;
        if (duble_name != null)
            duble_name = null;

        duble_name = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return iFriendList.size();
    }

    @Override
    public Object getItem(int location) {
        return iFriendList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ralnora_row_item, null);
            holder = new ViewHolder();
            holder.ralnora_name = (TextView) convertView.findViewById(R.id.ralnora_name);
            holder.distance = (MyTextViewItalic) convertView.findViewById(R.id.distance);
            holder.time = (MyTextViewItalic) convertView.findViewById(R.id.time);
            holder.mFriendAvatar = (ImageView) convertView
                    .findViewById(R.id.chat_avatar);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LickerUser m = iFriendList.get(position);


        // A non-empty claimed username wins; a null or "" claim falls back to the licked display
        // name.
        if (m.getClaim_username() != null && !m.getClaim_username().equalsIgnoreCase("")) {
            holder.ralnora_name.setText(m.getClaim_username());
        } else {
            holder.ralnora_name.setText(m.getLickedDisplayName());
        }

        double latitude = m.getLatitude();
        double longitude = m.getLongitude();
        // The saved location is stored as text under "lattitude" and "longitude" and parsed again
        // for each row; a missing or non-numeric value makes parseDouble throw.
        double Loc_Latitude = Double.parseDouble(AppSession.getValue(mActivity, "lattitude"));
        double Loc_Longitude = Double.parseDouble(AppSession.getValue(mActivity, "longitude"));

        // The formatting below treats this result as metres.
        double dd = CommonFunction.distanceBetween(new LatLng(latitude, longitude), new LatLng(Loc_Latitude, Loc_Longitude));

        // The round trip through a String only truncates toward zero: 999.9 becomes 999 and shows
        // "999m", while 1534.7 becomes 1534 and integer division shows "1 KM".
        int d = (int) Double.parseDouble("" + dd);
        String data = "";
        if (d < 1000) {
            data = "" + d + "m";
        } else {
            data = "" + (d / 1000) + " KM";
        }
        holder.distance.setText(data);

        // The created-at string is parsed, converted to local time and formatted as relative time;
        // a failure is logged and no time text is set for this row.
        try {
            Date date = CommonFunction.StringTodate(m.getCreated_at());
            date = CommonFunction.getLocalTime(date);
            holder.time.setText(TimeUtil.timeCalculate(date.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A final copy is needed because holder is reassigned above, and the anonymous target
        // below captures it.
        ViewHolder finalHolder = holder;
        // The bitmap is loaded at full screen size and set as the view's background, not its image
        // source. A reused row drops its earlier load and shows the default picture until this
        // row's own arrives.
        if (finalHolder.avatar_target != null) Glide.clear(finalHolder.avatar_target);
        finalHolder.mFriendAvatar.setBackgroundResource(R.drawable.defualt_profile);
        // The target requests a bitmap sized to the screen width and height and is kept in the
        // holder so the next bind of this row can clear it.
        finalHolder.avatar_target = Glide.with(mActivity).load(m.getProfilePicUrl()).asBitmap().into(new SimpleTarget<Bitmap>(CommonFunction.getScreenWidth(), CommonFunction.getScreenHeight()) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // View.setBackground exists from API 16; on older devices the loaded bitmap is not
                // applied and the default picture stays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finalHolder.mFriendAvatar.setBackground(new BitmapDrawable(mActivity.getResources(), resource));
                }
            }
        });


        return convertView;
    }

    /**
     * Removes the entry from the shared list and refreshes; an index outside 0 to size-1 throws
     * from List.remove.
     */
    public void removeItemFromList(int position) {
        iFriendList.remove(position);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        duble_name.clear();
        super.notifyDataSetChanged();
    }

    public static class ViewHolder {
        private ImageView mFriendAvatar;
        /**
         * Last Glide target started for this row; it is null until the row's first bind.
         */
        private SimpleTarget<Bitmap> avatar_target;
        public MyTextViewItalic time;
        public MyTextViewItalic distance;
        public TextView ralnora_name;

    }
}
