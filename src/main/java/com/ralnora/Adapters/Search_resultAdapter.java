/*
 * Lists place strings as rows, each with a short heading taken from the comma-separated address
 * and the full string beneath it. getView recycles rows through a ViewHolder stored as the row's
 * tag. removeItemFromList deletes from the list handed to the constructor, which is the same
 * object the caller holds, then refreshes through the overridden notifyDataSetChanged, which
 * clears duble_name first.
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
import com.ralnora.R;

import java.util.ArrayList;
import java.util.List;

public class Search_resultAdapter extends BaseAdapter {

    private ArrayList<String> placeList = new ArrayList<String>();
    private Activity mActivity;
    List<String> duble_name = null;

    public Search_resultAdapter(Activity activity,ArrayList<String> place_list) {
        placeList = place_list;
        this.mActivity = activity;

        if (duble_name != null) {
            duble_name = null;
        }
         // duble_name must be non-null before any notifyDataSetChanged call, since that override
         // calls clear() on it.
         duble_name= new ArrayList<String>();


    }


    @Override
    public int getCount() {
        return placeList.size();
    }

    @Override
    public Object getItem(int position) {
        return placeList.get( position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        String place;
        View rowView = convertView;
        // A null convertView means there is no recycled row, so one is inflated and its two text
        // views are cached in a holder; otherwise the holder comes back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater
                    .inflate(R.layout.location_row_item, null);
            holder = new ViewHolder();


            holder.location_heading = (TextView) rowView
                    .findViewById(R.id.location_heading);

            holder.location_details = (MyTextViewItalic) rowView
                    .findViewById(R.id.location_details);

            rowView.setTag(holder);



        } else {
            holder = (ViewHolder) rowView.getTag();


        }

        place = placeList.get(position);




        // An exception while building the heading is only logged, and the heading then keeps its
        // previous text, which may come from a recycled row.
        try {
            // Heading shows the third- and second-to-last comma-separated parts of an address of
            // three parts or more; a shorter one is shown whole.
            if(place.split(",").length >= 3){
            String[] parts = place.split(",");
            // Example: "1 Main St, Springfield, IL, USA" splits into four parts, giving the
            // heading " Springfield, IL".
            String a =parts[parts.length - 3];
            String b =parts[parts.length - 2];

            String address1 = a + "," + b;
            holder.location_heading.setText(address1);
             }else {
                holder.location_heading.setText(place);
            }
        }
        catch (Exception e
                ){
            e.printStackTrace();

        }


        // The details line always shows the whole place string, whatever the heading shows.
        holder.location_details.setText(place);


        return rowView;
    }

    public static class ViewHolder {
        public TextView location_heading;
        public MyTextViewItalic time;
        public MyTextViewItalic location_details;

        private ImageView mFriendAvatar;



    }


    /**
     * position must be within the list, or ArrayList.remove throws IndexOutOfBoundsException.
     */
    public void removeItemFromList( int position) {
        placeList.remove(position);
            notifyDataSetChanged();

    }

    @Override
    public void notifyDataSetChanged() {
        duble_name.clear();
        super.notifyDataSetChanged();
    }


}
