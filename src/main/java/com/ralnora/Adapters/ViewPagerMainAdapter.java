/*
 * Supplies the five main tabs, mapping each position to a new fragment and to a title from
 * tabTitles. The pager base class asks getItem for a fragment only when it needs one, while
 * getPageTitle reads the array on each call, so setTabTitle can change the Favs label after the
 * pager is built.
 */
package com.ralnora.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralnora.Fragments.ExploreFragment;
import com.ralnora.Fragments.FavsFragment;
import com.ralnora.Fragments.InboxFragment;
import com.ralnora.Fragments.NearbyFragment;
import com.ralnora.Fragments.StoreFragment;

public class ViewPagerMainAdapter extends FragmentStatePagerAdapter {

    private static final int COUNT = 5;
    /**
     * Titles are indexed by position, in the same order as the switch in getItem.
     */
    private String[] tabTitles = new String[]{"Nearby", "Favs", "Inbox", "Explore", "Store"};

    public ViewPagerMainAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return COUNT;
    }


    /**
     * Replaces only the title of the Favs page (index 1) and refreshes so the tab strip redraws it.
     */
    public  void setTabTitle(String friend_count){
        tabTitles[1]=friend_count;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {

        Fragment f = null;

        // Each call builds a new instance; positions 0 to 4 are the only ones handled, matching
        // COUNT.
        switch (position) {
            case 0:
                f = new NearbyFragment();
                break;
            case 1:
                f = new FavsFragment();
                break;
            case 2:
                f = new InboxFragment();
                break;
            case 3:
                f = new ExploreFragment();
                break;
            case 4:
                f = new StoreFragment();
                break;
        }
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
