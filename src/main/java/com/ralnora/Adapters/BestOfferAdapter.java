/*
 * Pager adapter that shows one inflated best_deal_pager page per entry in the supplied list,
 * setting each page's ImageView to a fixed slider drawable chosen by position. Pages are added to
 * and removed from the container directly, and the page View itself serves as the key object.
 */
package com.ralnora.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnora.R;

import java.util.List;

public class BestOfferAdapter extends PagerAdapter {

    private List<String> mResources;
    private Context mContext;

    LayoutInflater mLayoutInflater;

    /**
     * Ten drawables indexed by page position, so a position must stay below 10.
     */
    int[] images = {R.drawable.slider1, R.drawable.slider2, R.drawable.slider3, R.drawable.slider4, R.drawable.slider5, R.drawable.slider6, R.drawable.slider7, R.drawable.slider8, R.drawable.slider9, R.drawable.slider10};

    public BestOfferAdapter(Context context, List<String> resources) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mResources = resources;
    }

    @Override
    public int getCount() {
        // The page count comes from the list's size, not from images.
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View as its key, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.best_deal_pager, container, false);

        ImageView imageView1 = (ImageView) itemView.findViewById(R.id.iv_foster);
        imageView1.setImageResource(images[position]);
        // The adapter adds the page to the container itself, as PagerAdapter requires when the
        // view is returned as the key.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
