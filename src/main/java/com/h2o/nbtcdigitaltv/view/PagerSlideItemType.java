/*
 * Shows a horizontal carousel that snaps cards to its start edge, with each card sized to a
 * fraction of the screen width. setChannelItems sorts showtimes by start time into a
 * PagerSliderAdapter, and setPromoteModelInfo shows promoted details in a SlideAdapter. The mode
 * flag, channel id and title are read when the see-more link is tapped. The width is recomputed at
 * binding and on each changed layout, and a decoration applies it to each child.
 */
package com.h2o.nbtcdigitaltv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.activity.SeeMoreActivity;
import com.h2o.nbtcdigitaltv.adapter.PagerSliderAdapter;
import com.h2o.nbtcdigitaltv.adapter.SlideAdapter;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;
import com.h2o.nbtcdigitaltv.model.entity.ShowtimeDetail;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.LocalDateTime;

public class PagerSlideItemType extends SectionLayout {

    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView seeMoreView;
    /**
     * Set true by setPromoteModelInfo and false by setChannelItems, then forwarded to
     * SeeMoreActivity.
     */
    private boolean isPromote;
    /**
     * Stays -1 until setChannelItems supplies an id; setPromoteModelInfo leaves it unchanged.
     */
    private int channelId = -1;

    public PagerSlideItemType(Context context) {
        super(context);
    }

    public PagerSlideItemType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlideItemType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public PagerSlideItemType(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Card width in pixels, written by updateItemWidth and forced onto each child's layout params
     * in applyItemOffset.
     */
    private int itemWidth;

    private void setupItemDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                applyItemOffset(outRect, view, parent, state);
            }
        });
    }

    /**
     * Divides the screen width by 2.2 in landscape and on tablets, and by scale on a portrait
     * phone. A 1080 px phone at scale 1.1 gives 981 px, and a 1600 px tablet gives 727 px. Any
     * orientation other than portrait takes the 2.2 branch.
     */
    private void updateItemWidth(int orientation, double scale){
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getResources().getBoolean(R.bool.isTablet)) {
                itemWidth = (int)((double)getResources().getDisplayMetrics().widthPixels / 2.2);
            } else {
                itemWidth = (int)((double)getResources().getDisplayMetrics().widthPixels / scale);
            }
        } else {
            itemWidth = (int)((double)getResources().getDisplayMetrics().widthPixels / 2.2);
        }
        // Refreshing the adapter re-lays out the children through the decoration so they pick up
        // the new width; during construction recyclerView is still null, so this step is skipped.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void applyItemOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Does nothing for an empty adapter. Only the first item gets a left margin and only the
        // last a right margin; a single item matches the first branch and gets no right margin.
        if (parent.getAdapter().getItemCount() > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = itemWidth;
            //START and END margin
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = (int) getContext().getResources().getDimension(R.dimen.PagerSlideItemType_card_item_margin);
            } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = (int) getContext().getResources().getDimension(R.dimen.PagerSlideItemType_card_item_margin);
            }
            view.requestLayout();
        }
    }

    public void setChannelItems(int channelId, List<Showtime> channelModelInfoList) {
        this.channelId = channelId;
        isPromote = false;
        // Sorts the caller's list in place, so the list must be mutable. A pair in which either
        // parsed start time is null compares as equal.
        Collections.sort(channelModelInfoList, new Comparator<Showtime>() {
            private int compareStartTimes(Showtime o1, Showtime o2) {
                LocalDateTime start1 = o1.parseDatetime(o1.getStartDatetime());
                LocalDateTime start2 = o2.parseDatetime(o2.getStartDatetime());
                if (start1 != null && start2 != null) {
                    return start1.toDate().compareTo(start2.toDate());
                }
                return 0;
            }

            @Override
            public int compare(Showtime o1, Showtime o2) {
                return compareStartTimes(o1, o2);
            }
        });
        // The new adapter replaces whatever showtimes or promoted slides were shown before.
        PagerSliderAdapter pagerSliderAdapter = new PagerSliderAdapter(getContext(), channelModelInfoList);
        recyclerView.setAdapter(pagerSliderAdapter);
    }

    @Override
    protected void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.txt_title_child_recyclerview);
        seeMoreView = (TextView) view.findViewById(R.id.txt_see_more_child_recyclerview);
        // This is the default title; setTitle can replace it, and the click handler reads the text
        // when the link is tapped.
        titleView.setText(getResources().getString(R.string.Top_chart_show));
        seeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SeeMoreActivity.class);
                intent.putExtra("see_more_title", titleView.getText().toString());
                intent.putExtra("is_see_more_promote", isPromote);
                intent.putExtra("channel_id", channelId);
                context.startActivity(intent);
            }
        });

        /**
         * Landscape scale is 2.2, tablet portrait scale is 2.2.
         * Mobile portrait starts at 1.1 and later uses the value set via setScalePortraitMobile(double).
         */
        updateItemWidth(getResources().getConfiguration().orientation, 1.1);

        //recycleview
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayout);
        setupItemDecoration();
        // START gravity settles a fling so that the nearest card lines up with the list's start
        // edge.
        new GravitySnapHelper(Gravity.START).attachToRecyclerView(recyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.child_recycleview_with_title;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // changed is true when this view's size or position changes, as after a rotation; a later
        // setScalePortraitMobile takes effect only at the next such layout.
        if (changed) {
            updateItemWidth(getResources().getConfiguration().orientation, scalePortraitMobile);
        }
    }

    public void setPromoteModelInfo(List<ShowtimeDetail> promotedItemModelInfo) {
        isPromote = true;
        //recycleview
        SlideAdapter slideAdapter = new SlideAdapter(getContext(), promotedItemModelInfo);
        recyclerView.setAdapter(slideAdapter);
    }

    /**
     * This initializer runs after SectionLayout's constructor has already called bindViews, and
     * the field is still 0.0 then; that is why bindViews passes a literal 1.1.
     */
    private double scalePortraitMobile = 1.1;

    public void setScalePortraitMobile(double scalePortraitMobile) {
        this.scalePortraitMobile = scalePortraitMobile;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
