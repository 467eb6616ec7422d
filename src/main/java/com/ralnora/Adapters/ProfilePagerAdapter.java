/*
 * Shows a swipeable series of images, one page per string in the list given to the constructor,
 * each loaded by Glide into a freshly inflated page view. instantiateItem adds the view to the
 * container and returns that same view as the page key, which is why isViewFromObject compares by
 * identity and destroyItem can cast the key back to a View to remove it.
 */
package com.ralnora.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralnora.R;

import java.util.List;

public class ProfilePagerAdapter extends PagerAdapter {

    private Context mContext;
    LayoutInflater mLayoutInflater;
    private List<String> mResources;

    public ProfilePagerAdapter(Context context, List<String> res) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources = res;
    }

    @Override
    public int getCount() {
        // Page count follows the list size, so an empty list shows no pages.
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.adapter_catdetailpager, container, false);
        ImageView image = (ImageView) itemView.findViewById(R.id.iv_foster);


        Glide.with(mContext).load(mResources.get(position))

                .into(image);
        container.addView(itemView);


        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
