/*
 * Shows a list of NotificationData entries, one line of message text per row, reusing inflated
 * rows through a ViewHolder kept in the row tag. The list is held by reference, so
 * removeItemFromList also changes the caller's list before the overridden notifyDataSetChanged
 * refreshes the view.
 */
package com.ralnora.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnora.CustomView.MyTextViewItalic;
import com.ralnora.Models.NotificationData;
import com.ralnora.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private List<NotificationData> iFriendList = new ArrayList<>();
    private Activity mActivity;
    List<String> duble_name = null;

    public NotificationAdapter(Activity activity, List<NotificationData> iFriendList) {
        this.iFriendList = iFriendList;
        this.mActivity = activity;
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
        // Ids are positions, so they shift for every later row after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The other holder fields stay unset; only ralnora_name is bound for these rows.
            convertView = inflater.inflate(R.layout.notification_row_item, null);
            holder = new ViewHolder();
            holder.ralnora_name = (TextView) convertView.findViewById(R.id.ralnora_name);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NotificationData m = iFriendList.get(position);


        // The message text is the only thing bound, so it is the only state a recycled row needs
        // overwritten.
        holder.ralnora_name.setText(m.getMsgText());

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

    /**
     * Only ralnora_name is assigned by getView; the other fields stay null on every holder.
     */
    public static class ViewHolder {
        private ImageView mFriendAvatar;
        public MyTextViewItalic time;
        public MyTextViewItalic distance;
        public TextView ralnora_name;

    }
}
