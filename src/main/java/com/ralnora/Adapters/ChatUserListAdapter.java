/*
 * Fills the rows of a conversation list from ChatUserLsit entries, reusing inflated rows through a
 * ViewHolder kept in each row's tag. For each position, getView first picks an admin look or a
 * regular look from the entry's type. It then shows an unread badge only for positive counts,
 * replaces media message text with a short summary, draws named bundled GIFs through showgif, and
 * loads the avatar with Glide. A recycled row keeps whatever the previous entry set, so each
 * branch resets the visibility, text and colours it depends on. The list is held by reference, so
 * removeItemFromList and prendiListaBest change the caller's list and then refresh through the
 * overridden notifyDataSetChanged.
 */
package com.ralnora.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralnora.CustomView.MyTextViewBold;
import com.ralnora.CustomView.MyTextViewItalic;
import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.Models.ChatUserLsit;
import com.ralnora.R;
import com.ralnora.Utils.CommonFunction;
import com.ralnora.Utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChatUserListAdapter extends BaseAdapter {
    /**
     * Backing list for every count, lookup and row; the constructor and prendiListaBest store the
     * given reference itself, not a copy.
     */
    private List<ChatUserLsit> iFriendList = new ArrayList<>();
    private Activity mActivity;
    List<String> duble_name = null;

    /**
     * The caller's list object becomes the adapter's list, so removals made through this adapter
     * show up in the caller's list as well.
     */
    public ChatUserListAdapter(Activity activity, List<ChatUserLsit> iFriendList) {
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
        // The id is just the index, so after removeItemFromList deletes an earlier entry, every
        // later row reports a different id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and view lookups happen only for a fresh row; a recycled row gets its cached
        // holder back from the tag instead.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the root layout parameters declared in the row layout are not
            // applied to the inflated view.
            convertView = inflater.inflate(R.layout.chat_list_row_item, null);
            holder = new ViewHolder();
            holder.ralnora_name = (MyTextViewNormal) convertView.findViewById(R.id.ralnora_name);
            holder.ralnora_name_admin = (MyTextViewBold) convertView.findViewById(R.id.ralnora_name_admin);
            holder.unread_count = (MyTextViewNormal) convertView.findViewById(R.id.unread_count);
            holder.unread_count_circle = (RelativeLayout) convertView.findViewById(R.id.unread_count_circle);
            holder.distance = (MyTextViewItalic) convertView.findViewById(R.id.distance);
            holder.layout_color = (LinearLayout) convertView.findViewById(R.id.layout_color);
            holder.admin_text = (MyTextViewBold) convertView.findViewById(R.id.admin_text);
            holder.gif_message = (GifImageView) convertView.findViewById(R.id.gif_message);
            holder.time = (MyTextViewItalic) convertView.findViewById(R.id.time);
            holder.mFriendAvatar = (ImageView) convertView
                    .findViewById(R.id.chat_avatar);
            // Storing the holder as the tag is what lets the else branch skip every findViewById
            // when a row is reused.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatUserLsit m = iFriendList.get(position);
        try {

            // A count of zero or below hides both badge views and blanks the text, so a recycled
            // row never shows another conversation's count; a count of 3 shows the circle with
            // "3".
            if(m.getUnreadcount()>0)
            {
                holder.unread_count_circle.setVisibility(View.VISIBLE);
                holder.unread_count.setVisibility(View.VISIBLE);
                // The count is turned into a String first, because passing an int to setText would
                // be read as a string resource id.
                holder.unread_count.setText(""+m.getUnreadcount());

            }else
            {
                        holder.unread_count.setText("");
                        holder.unread_count_circle.setVisibility(View.GONE);
                        holder.unread_count.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The GIF view is hidden up front and only the gif branch shows it again, so a row that
        // last held a GIF message does not keep it.
        holder.gif_message.setVisibility(View.GONE);
        // Matching ignores case, so "admin" and "ADMIN" also take this branch. Admin rows show the
        // content in the bold admin text and the name in the bold name view, on a light grey
        // background, with the italic content line hidden.
        if (m.getType().equalsIgnoreCase("Admin")) {
            holder.admin_text.setText(m.getContent());
            holder.distance.setVisibility(View.GONE);
            holder.admin_text.setVisibility(View.VISIBLE);
            holder.layout_color.setBackgroundColor(Color.parseColor("#efefef"));
            holder.ralnora_name_admin.setText(m.getDisplayName());
            holder.ralnora_name_admin.setVisibility(View.VISIBLE);
            holder.ralnora_name.setVisibility(View.GONE);

        } else {
            // Regular rows set white explicitly because a recycled row may still carry the grey
            // admin background.
            holder.layout_color.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.ralnora_name_admin.setVisibility(View.GONE);
            holder.ralnora_name.setVisibility(View.VISIBLE);
            // A non-empty claimed username wins over the display name; a null or "" claim falls
            // back to getDisplayName().
            if(m.getClaim_username()!=null && !m.getClaim_username().equalsIgnoreCase("")) {
                holder.ralnora_name.setText(m.getClaim_username());
            }else
            {
                holder.ralnora_name.setText(m.getDisplayName());

            }
            holder.distance.setVisibility(View.VISIBLE);
            holder.admin_text.setVisibility(View.GONE);

            // The raw content is the default second line; the media branches below either replace
            // it or hide it.
            holder.distance.setText(m.getContent());
            // For GIF messages the content is a name such as "gif3", which showgif turns into a
            // bundled animation shown in place of the text line.
            if(m.getType()!=null && m.getType().equalsIgnoreCase("gif")){
                holder.distance.setVisibility(View.GONE);
                holder.gif_message.setVisibility(View.VISIBLE);
               showgif(holder.gif_message,m.getContent());
            }else
            if(m.getType()!=null && m.getType().equalsIgnoreCase("image")){
                holder.distance.setVisibility(View.VISIBLE);
                holder.distance.setText("Sent an image");
            }else
            if(m.getType()!=null && m.getType().equalsIgnoreCase("audio")){
                holder.distance.setVisibility(View.VISIBLE);
                holder.distance.setText("Sent an audio");
            }else
            if(m.getType()!=null && m.getType().equalsIgnoreCase("location")){
                holder.distance.setVisibility(View.VISIBLE);
                holder.distance.setText("Sent location");
            }else{
                // Any other type keeps the content text set above.
                holder.distance.setVisibility(View.VISIBLE);
            }
        }
        // A parse or conversion failure is logged and leaves the time empty, so a recycled row
        // does not show the earlier conversation's time.
        try {
            Date date = CommonFunction.StringTodate(m.getCreatedAt());
            date = CommonFunction.getLocalTime(date);
            holder.time.setText(TimeUtil.timeCalculate(date.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.time.setText("");
        }
        try {
            // The default picture goes in first so a recycled row shows it, not the previous
            // avatar, while Glide loads; Glide's into() also replaces the request last started for
            // this view.
            holder.mFriendAvatar.setImageResource(R.drawable.defualt_profile);

            if(m.getType().equalsIgnoreCase("Admin")){
                // Admin rows use the splash logo as the placeholder, and all other rows use the
                // default profile picture.
                Glide.with(mActivity).load(m.getPic1()).placeholder(R.drawable.splash_logo).into(holder.mFriendAvatar);

            }else {
                Glide.with(mActivity).load(m.getPic1()).placeholder(R.drawable.defualt_profile).into(holder.mFriendAvatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Removes from the shared list, so the caller's list loses the entry too; an index outside 0
     * to size-1 throws from List.remove.
     */
    public void removeItemFromList(int position) {
        iFriendList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Both removeItemFromList and prendiListaBest refresh through this override. It empties
     * duble_name and then lets the base class tell attached list views to ask for the count and
     * the rows again.
     */
    public void notifyDataSetChanged() {
        duble_name.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Clears the current list before swapping in the new one. Because the list is shared by
     * reference, the caller's previous list is emptied too, unless the caller hands back that same
     * list refilled. A null argument leaves iFriendList null, and getCount() will then throw.
     */
    public void prendiListaBest(List<ChatUserLsit> modeloLista) {

        try {
            // The identity check keeps a call that passes the adapter's own list from emptying
            // that list before it is stored and shown.
            if (iFriendList != modeloLista) iFriendList.clear();
            this.iFriendList = modeloLista;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One holder per inflated row, filled once at inflation and reused with that row.
     */
    public static class ViewHolder {
        private ImageView mFriendAvatar;
        public MyTextViewItalic time;
        public MyTextViewItalic distance;
        public MyTextViewNormal ralnora_name;
        public MyTextViewBold ralnora_name_admin;
        public MyTextViewNormal unread_count;
        public MyTextViewBold admin_text;
        public LinearLayout layout_color = null;
        public RelativeLayout unread_count_circle;
        public GifImageView gif_message;

    }

    /**
     * Maps a GIF name, matched case-insensitively from "gif1" to "gif27", to the bundled drawable
     * of the same name; a name outside that set sets no drawable.
     */
    private void showgif(GifImageView gifImageView, String gif_name){
        if(gif_name.equalsIgnoreCase("gif1")){
            try {
                // Each branch builds a new GifDrawable from the app resources; a load failure is
                // logged and leaves the view's current drawable in place.
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif2")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif3")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif3));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif4")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif4));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif5")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif5));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif6")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif6));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif7")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif7));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif8")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif8));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif9")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif9));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif10")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif10));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif11")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif11));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif12")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif12));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif13")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif13));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif14")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif14));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif15")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif15));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif16")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif17")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif17));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif18")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif18));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif19")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif19));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif20")){
            try {
                // This one name is set through setImageResource rather than through a new
                // GifDrawable.
                gifImageView.setImageResource(R.drawable.gif20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(gif_name.equalsIgnoreCase("gif21")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif21));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif22")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif22));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(gif_name.equalsIgnoreCase("gif23")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif23));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif24")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif24));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(gif_name.equalsIgnoreCase("gif25")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif25));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif26")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif26));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(gif_name.equalsIgnoreCase("gif27")){
            try {
                gifImageView.setImageDrawable(new GifDrawable(mActivity.getResources(), R.drawable.gif27));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
