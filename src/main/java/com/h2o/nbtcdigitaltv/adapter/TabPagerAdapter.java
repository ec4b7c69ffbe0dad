/*
 * Supplies three day tabs to a ViewPager. Each tab's fragment comes from TabFragmentFactory by
 * index, and its title comes from a fixed array.
 */
package com.h2o.nbtcdigitaltv.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.h2o.nbtcdigitaltv.fragment.TabFragmentFactory;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * The array length sets the page count, so the factory must handle positions 0 to 2.
     */
    private final String[] tabTitles = new String[]{"วันนี้", "พรุ่งนี้", "ถัดไป"};
    private Context context;

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // A FragmentPagerAdapter keeps created fragments in its FragmentManager, so this runs only
        // when a page has no existing fragment.
        Fragment fragment = TabFragmentFactory.createFragment(position);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
