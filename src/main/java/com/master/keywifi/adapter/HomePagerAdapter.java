/*
 * Supplies the three home tabs to a view pager, creating each fragment when asked and labelling it
 * from the titles array.
 */
package com.master.keywifi.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.master.keywifi.R;
import com.master.keywifi.fragment.DiscoverAppsFragment;
import com.master.keywifi.fragment.HomeWifiFragment;
import com.master.keywifi.fragment.ToolboxFragment;

/**
 * Home's tabs: the Wi-Fi lists, the toolbox and the discover apps offers.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    /**
     * The tab count comes from this array, so its order must match the positions in getItem.
     */
    private static final int[] TITLES = {R.string.tab_wifi, R.string.tab_toolbox, R.string.tab_discover_apps};

    private Context mContext;

    public HomePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new HomeWifiFragment();
            case 1:
                return new ToolboxFragment();
            default:
                // Position 2, and any position beyond, gives the discover fragment.
                return new DiscoverAppsFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(TITLES[position]);
    }
}
