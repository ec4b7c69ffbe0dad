/*
 * Shows recommended showtimes as a titled grid of cards. After construction binds the shared
 * layout, setColumnCount gives the list its grid and setRecommendations fills it through a
 * CardAdapter. The see-more link opens SeeMoreActivity with only the recommend title.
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
import com.h2o.nbtcdigitaltv.adapter.CardAdapter;
import com.h2o.nbtcdigitaltv.listener.ChannelListener;
import com.h2o.nbtcdigitaltv.custom.GridSpacingItemDecoration;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;

import java.util.List;

public class RecommendSection extends SectionLayout {
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView seeMoreView;

    public RecommendSection(Context context) {
        super(context);
    }


    @Override
    protected void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.txt_title_child_recyclerview);
        seeMoreView = (TextView) view.findViewById(R.id.txt_see_more_child_recyclerview);

        titleView.setText(getResources().getString(R.string.Recommend_show));
        //recycleview
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // With nested scrolling off, a scrolling parent drives this grid instead of the grid
        // scrolling separately.
        recyclerView.setNestedScrollingEnabled(false);
        seeMoreView.setOnClickListener(new View.OnClickListener() {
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
     * Each call swaps in a new CardAdapter for the given list and listener; nothing shows until
     * setColumnCount has set a layout manager.
     */
    public void setRecommendations(List<Showtime> recommendationModelInfo, ChannelListener itemClickListener) {
        CardAdapter cardAdapter = new CardAdapter(context, recommendationModelInfo ,itemClickListener );
        recyclerView.setAdapter(cardAdapter);
    }

    /**
     * Every call adds another 10 dp spacing decoration, so repeated calls stack spacing, while the
     * layout manager is simply replaced.
     */
    public void setColumnCount(int columnCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCount, dpToPx(10), true));
    }
}
