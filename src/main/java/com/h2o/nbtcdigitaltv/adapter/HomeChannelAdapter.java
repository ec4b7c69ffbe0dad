/*
 * Feeds the home RecyclerView three fixed sections, each a custom view created per view type. The
 * setters only store a list and do not notify, so the caller must notify the adapter before a row
 * is bound again. Binding compares the given list with the one the holder last received by
 * reference, so a section is rebuilt only when it is handed a different list object.
 */
package com.h2o.nbtcdigitaltv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.listener.ChannelListener;
import com.h2o.nbtcdigitaltv.model.entity.Channel;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;
import com.h2o.nbtcdigitaltv.model.entity.ShowtimeDetail;
import com.h2o.nbtcdigitaltv.view.ChannelSection;
import com.h2o.nbtcdigitaltv.view.PagerSlideItemType;
import com.h2o.nbtcdigitaltv.view.RecommendSection;

import java.util.List;

/**
 * The home list, always three rows: the promoted slider, the recommendation grid and the channel
 * grid. Each row stays empty until its list is set; a row is refilled only when it is given a new
 * list.
 */
public class HomeChannelAdapter extends RecyclerView.Adapter<HomeChannelAdapter.SectionViewHolder> {
    private static final int TYPE_PROMOTE = 0;
    private static final int TYPE_RECOMMEND = 1;
    private static final int TYPE_CHANNEL = 2;

    private Context context;
    private ChannelListener listener;

    private List<ShowtimeDetail> promoted;
    private List<Showtime> recommended;
    private List<Channel> channels;

    public HomeChannelAdapter(Context context, ChannelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPromoted(List<ShowtimeDetail> promoted) {
        this.promoted = promoted;
    }

    public void setRecommended(List<Showtime> recommended) {
        this.recommended = recommended;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is the view type, so rows 0, 1 and 2 match TYPE_PROMOTE, TYPE_RECOMMEND and
        // TYPE_CHANNEL.
        return position;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Tablets get more grid columns. setColumnCount runs once per section, as it adds a
        // decoration each time.
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        ViewGroup section;
        if (viewType == TYPE_PROMOTE) {
            section = new PagerSlideItemType(context);
        } else if (viewType == TYPE_RECOMMEND) {
            RecommendSection recommendSection = new RecommendSection(context);
            recommendSection.setColumnCount(isTablet ? 4 : 2);
            section = recommendSection;
        } else {
            ChannelSection channelSection = new ChannelSection(context);
            channelSection.setColumnCount(isTablet ? 6 : 3);
            section = channelSection;
        }
        // Each section fills the list's width and takes the height its own content needs.
        section.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SectionViewHolder(section);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_PROMOTE) {
            // A null list leaves the section empty, and the same list object as last time is
            // skipped.
            if (promoted != null && holder.boundList != promoted) {
                ((PagerSlideItemType) holder.itemView).setPromoteModelInfo(promoted);
                holder.boundList = promoted;
            }
        } else if (type == TYPE_RECOMMEND) {
            if (recommended != null && holder.boundList != recommended) {
                ((RecommendSection) holder.itemView).setRecommendations(recommended, listener);
                holder.boundList = recommended;
            }
        } else {
            if (channels != null && holder.boundList != channels) {
                ((ChannelSection) holder.itemView).setChannels(channels, listener);
                holder.boundList = channels;
            }
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        /**
         * The list the section shows, so a notifyDataSetChanged for another row does not rebuild
         * this one.
         */
        private List<?> boundList;

        SectionViewHolder(ViewGroup section) {
            super(section);
        }
    }
}
