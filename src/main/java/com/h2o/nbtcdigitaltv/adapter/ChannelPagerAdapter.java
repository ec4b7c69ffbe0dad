/*
 * Builds one DayPageFragment per tab for a fixed channel, reusing the tab setup inherited from
 * TabPagerAdapter.
 */
package com.h2o.nbtcdigitaltv.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.h2o.nbtcdigitaltv.fragment.DayPageFragment;
import com.h2o.nbtcdigitaltv.model.day.Day;

/**
 * The same three day tabs as TabPagerAdapter, each listing one channel's showtimes of the day.
 */
public class ChannelPagerAdapter extends TabPagerAdapter {
    private int channelId;

    public ChannelPagerAdapter(FragmentManager fm, Context context, int channelId) {
        super(fm, context);
        this.channelId = channelId;
    }

    @Override
    public Fragment getItem(int position) {
        // The tab position indexes Day.values(), so the tab count must not exceed the number of
        // days. Each call builds a new page.
        return DayPageFragment.newInstance(Day.values()[position], channelId);
    }
}
