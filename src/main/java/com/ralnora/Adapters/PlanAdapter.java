/*
 * Fills plan rows with each PlanData title and monthly price, reusing inflated rows through a
 * ViewHolder kept in the row tag. It marks the row at index 2 with a best-offer image. The list is
 * held by reference, so removeItemFromList also changes the caller's list before the overridden
 * notifyDataSetChanged refreshes the view.
 */
package com.ralnora.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.Models.PlanData;
import com.ralnora.R;

import java.util.ArrayList;
import java.util.List;

public class PlanAdapter extends BaseAdapter {
    private List<PlanData> iFriendList = new ArrayList<>();
    private Activity mActivity;
    List<String> duble_name = null;

    public PlanAdapter(Activity activity, List<PlanData> iFriendList) {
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
        // Ids are positions, so they shift after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.plan_row_item, null);
            holder = new ViewHolder();
            holder.plan_heading = (MyTextViewNormal) convertView.findViewById(R.id.plan_heading);
            holder.best_offer = (ImageView) convertView.findViewById(R.id.best_offer);
            holder.plan_price = (MyTextViewNormal) convertView.findViewById(R.id.plan_price);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PlanData m = iFriendList.get(position);
        // The badge is hidden first so a recycled row that previously sat at index 2 does not keep
        // it.
        holder.best_offer.setVisibility(View.INVISIBLE);
        try {
                holder.plan_heading.setText(m.getTitle());
                holder.plan_price.setText(m.getMonthPrice());
            // The badge depends on index 2, the third row, and not on any field of the plan; after
            // an earlier plan is removed, a different plan lands at index 2 and gets the badge.
            if(position==2){
                holder.best_offer.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            // An exception while binding is logged, and the row is returned with whatever was set
            // before it.
            e.printStackTrace();
        }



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
     * One holder per inflated row, filled once at inflation; all three views are bound on every
     * getView.
     */
    public static class ViewHolder {
        private ImageView best_offer;
        public MyTextViewNormal plan_heading,plan_price;


    }


}
