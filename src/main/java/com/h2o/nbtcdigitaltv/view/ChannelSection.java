/*
 * Shows a titled grid of channel cards. Construction inflates the shared titled-list layout and
 * binds its views; the owner then calls setColumnCount to give the list its grid and setChannels
 * to fill it. The see-more link is hidden.
 */
package com.h2o.nbtcdigitaltv.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.activity.SeeMoreActivity;
import com.h2o.nbtcdigitaltv.adapter.ChannelAdapter;
import com.h2o.nbtcdigitaltv.listener.ChannelListener;
import com.h2o.nbtcdigitaltv.custom.GridSpacingItemDecoration;
import com.h2o.nbtcdigitaltv.model.entity.Channel;

import java.util.List;

public class ChannelSection extends SectionLayout {
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView seeMoreView;

    public ChannelSection(Context context) {
        super(context);
    }


    @Override
    protected void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.txt_title_child_recyclerview);
        seeMoreView = (TextView) view.findViewById(R.id.txt_see_more_child_recyclerview);
        titleView.setText(getResources().getString(R.string.channel));
        // INVISIBLE, unlike GONE, keeps the link's space in the header row.
        seeMoreView.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // With nested scrolling off, the grid does not scroll on its own inside a scrolling
        // parent; the parent moves it as a whole.
        recyclerView.setNestedScrollingEnabled(false);
        seeMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SeeMoreActivity.class);
                intent.putExtra("see_more_title", getResources().getString(R.string.Recommend_show));
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.child_recycleview_with_title;
    }

    /**
     * Each call builds a new adapter and replaces any earlier list; items show only after
     * setColumnCount has given the RecyclerView a layout manager.
     */
    public void setChannels(List<Channel> channelModelInfoList, ChannelListener itemClickListener) {
        //recycleview
        ChannelAdapter channelAdapter = new ChannelAdapter(getContext(), channelModelInfoList,itemClickListener );
        recyclerView.setAdapter(channelAdapter);
    }

    /**
     * Each call installs a fresh GridLayoutManager but adds another spacing decoration without
     * removing the old one, so spacing stacks if it is called twice; dpToPx(10) is 30 px at
     * density 3.
     */
    public void setColumnCount(int columnCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCount, dpToPx(10), true));
    }
}
