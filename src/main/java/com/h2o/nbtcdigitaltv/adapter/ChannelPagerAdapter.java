package com.h2o.nbtcdigitaltv.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.h2o.nbtcdigitaltv.fragment.DayPageFragment;
import com.h2o.nbtcdigitaltv.model.day.Day;

/**
 * Three day tabs of one channel, each listing that channel's showtimes of the day.
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {
    private final String[] tabTitles = new String[]{"วันนี้", "พรุ่งนี้", "ถัดไป"};
    private Context context;
    private int channelId;

    public ChannelPagerAdapter(FragmentManager fm, Context context, int channelId) {
        super(fm);
        this.context = context;
        this.channelId = channelId;
    }

    @Override
    public Fragment getItem(int position) {
        return DayPageFragment.newInstance(Day.values()[position], channelId);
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
