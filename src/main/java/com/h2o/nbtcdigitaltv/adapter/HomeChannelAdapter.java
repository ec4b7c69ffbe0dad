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

    private List<ShowtimeDetail> channels;
    private List<Showtime> banners;
    private List<Channel> highlights;

    public HomeChannelAdapter(Context context, ChannelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setChannels(List<ShowtimeDetail> channels) {
        this.channels = channels;
    }

    public void setBanners(List<Showtime> banners) {
        this.banners = banners;
    }

    public void setHighlights(List<Channel> highlights) {
        this.highlights = highlights;
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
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
        section.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SectionViewHolder(section);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_PROMOTE) {
            if (channels != null && holder.boundList != channels) {
                ((PagerSlideItemType) holder.itemView).setPromoteModelInfo(channels);
                holder.boundList = channels;
            }
        } else if (type == TYPE_RECOMMEND) {
            if (banners != null && holder.boundList != banners) {
                ((RecommendSection) holder.itemView).setRecommendations(banners, listener);
                holder.boundList = banners;
            }
        } else {
            if (highlights != null && holder.boundList != highlights) {
                ((ChannelSection) holder.itemView).setChannels(highlights, listener);
                holder.boundList = highlights;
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
