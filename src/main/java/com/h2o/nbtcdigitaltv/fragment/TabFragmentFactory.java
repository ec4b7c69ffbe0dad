/*
 * Maps a pager position to a day page by enum ordinal, so a position beyond Day's constants
 * throws.
 */
package com.h2o.nbtcdigitaltv.fragment;

import android.support.v4.app.Fragment;

import com.h2o.nbtcdigitaltv.model.day.Day;

/**
 * Pages of "My list": position 0 to 2 is today, tomorrow and the day after.
 */
public class TabFragmentFactory {

    public static Fragment createFragment(int position) {
        return DayPageFragment.newInstance(Day.values()[position]);
    }
}
