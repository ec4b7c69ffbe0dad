/*
 * Shows the user's programs as a tabbed pager. onViewCreated builds a TabPagerAdapter on the child
 * fragment manager, so the page fragments belong to this fragment, and links the tab strip to the
 * pager.
 */
package com.h2o.nbtcdigitaltv.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.adapter.TabPagerAdapter;

public class MyProgramFragment extends BaseFragment {

    public static MyProgramFragment newInstance(){
        MyProgramFragment fragment = new MyProgramFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myprogram, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current one alive.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), getActivity()));

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.setViewPager(pager);
    }
}
