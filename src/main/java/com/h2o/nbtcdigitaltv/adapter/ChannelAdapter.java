/*
 * Binds a list of channels to rows that show a logo and a name, and reports a tapped row to a
 * ChannelListener. Each tap sends a Bundle holding the channel's id and live URL.
 */
package com.h2o.nbtcdigitaltv.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.listener.ChannelListener;
import com.h2o.nbtcdigitaltv.model.entity.Channel;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Channel> items;
    private ChannelListener listener;

    public ChannelAdapter(Context context, List<Channel> items, ChannelListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never calls onBindViewHolder and items.get
        // is never reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
        final Channel channel = items.get(position);

        // Holders are recycled. When there is no image, the pending Glide request is cancelled and
        // the drawable is cleared, so the row does not keep the logo of the channel it showed
        // before.
        if(channel.isVideo())
            Glide.with(context).load(channel.getMediaResource()).into(channelHolder.channelImage);
        else {
            Glide.clear(channelHolder.channelImage);
            channelHolder.channelImage.setImageDrawable(null);
        }

        channelHolder.channelName.setText(channel.getName());
        // The listener captures this row's channel as final. A rebind replaces it, so a tap always
        // reports the channel shown at the last bind.
        channelHolder.channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("channel_id", channel.getId());
                bundle.putString("channel_live_url", channel.getLiveUrl());
                // The first argument is the channel-plan tag from resources, and the logo argument
                // is an empty string. The receiver reads "channel_id" and "channel_live_url" from
                // the bundle.
                listener.onChannelSelected(context.getResources().getString(R.string.channel_plan_main_tag), channel.getName(), "", bundle);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
        return new ChannelViewHolder(view);
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout channelLayout;
        private ImageView channelImage;
        private TextView channelName;

        ChannelViewHolder(View view){
            super(view);

            channelLayout = (RelativeLayout) view.findViewById(R.id.group_channel);
            channelImage = (ImageView) view.findViewById(R.id.img_channel);
            channelName = (TextView) view.findViewById(R.id.channel_name);
        }
    }
}
