/*
 * Lists favourite channels for the navigation drawer and highlights at most one row, the one last
 * tapped. A tap selects the row and rebinds every row, then reports the channel to a
 * ChannelListener. A highlighted row then calls the OnSelectionClearedListener during binding,
 * which lets the owning NavigationAdapter drop its own highlight, so only one of the two lists
 * shows a selection. NavigationAdapter in turn calls setSelectedPosition(-1) on this adapter when
 * one of its rows becomes highlighted.
 */
package com.h2o.nbtcdigitaltv.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.listener.ChannelListener;
import com.h2o.nbtcdigitaltv.model.entity.ChannelItem;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private NavigationAdapter.OnSelectionClearedListener listener;
    /**
     * Records a flag per tapped position. The highlight itself is decided only by
     * selectedPosition.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private List<ChannelItem> items;
    private ChannelListener callback;
    /**
     * -1 means no row is highlighted. This is the starting state.
     */
    private int selectedPosition = -1;

    public MenuAdapter(Context context, List<ChannelItem> items, ChannelListener channelCallback, NavigationAdapter.OnSelectionClearedListener listener){
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.callback = channelCallback;
    }

    private int getSelectedPosition(){
        return this.selectedPosition;
    }

    /**
     * Calls notifyDataSetChanged so every row runs updateBackground again. The old row loses its
     * highlight and the new one gains it.
     */
    private void setSelected(int position, boolean isSelected){
        selectedItems.put(position, isSelected);
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Runs on every bind. For the selected row it fires onSelectionCleared each time, so the
     * listener must tolerate repeated calls.
     */
    private void updateBackground(View holderView, int position){
        if(getSelectedPosition() != -1 && getSelectedPosition() == position){
            //highlight active position
            holderView.setBackgroundResource(R.color.divider);
            if(listener != null) {
                listener.onSelectionCleared();
            }
        } else {
            // fall back to the theme's selectable item background
            int[] attrsArray = new int[]{
                    R.attr.selectableItemBackground
            };
            // Resolves the theme attribute to a drawable resource id. If the attribute is missing,
            // getResourceId returns 0.
            TypedArray typedArray = context.obtainStyledAttributes(attrsArray);
            int backgroundResource = typedArray.getResourceId(0, 0);
            holderView.setBackgroundResource(backgroundResource);
            // The TypedArray must be recycled after reading it.
            typedArray.recycle();
        }
    }

    /**
     * Does not notify. The caller must rebind the list for the change to show, as
     * NavigationAdapter does right after calling this.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items == null? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MenuViewHolder menuHolder = (MenuViewHolder) holder;
        final ChannelItem item = items.get(position);

        // item_menu is shared with the drawer's group headers, so the header part is hidden on
        // every favourite row.
        menuHolder.groupTitleLayout.setVisibility(View.GONE);

        menuHolder.titleView.setText(item.getName());

        // Non-video items get an empty icon, and any pending Glide load for the recycled view is
        // cancelled.
        if(item.isVideo())
            Glide.with(context).load(item.getMediaResource()).into(menuHolder.iconView);
        else {
            Glide.clear(menuHolder.iconView);
            menuHolder.iconView.setImageDrawable(null);
        }

        updateBackground(menuHolder.itemLayout, position);

        menuHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, taps do nothing, not even select the row.
                if(callback != null) {
                    // Selection happens before the callback, so the highlight and the cleared
                    // drawer selection are already requested when the receiver reacts. The logo is
                    // passed as null here, while ChannelAdapter passes "".
                    setSelected(position, true);
                    Bundle bundle = new Bundle();
                    bundle.putInt("channel_id", item.getId());
                    bundle.putString("channel_live_url", item.getLiveUrl());
                    callback.onChannelSelected(context.getResources().getString(R.string.channel_plan_main_tag), item.getName(), null, bundle);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but does not attach, so the row gets its layout params from the
        // RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
        return new MenuViewHolder(v);
    }

    class MenuViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout itemLayout;
        private LinearLayout groupTitleLayout;
        private ImageView iconView;
        private TextView titleView;

        MenuViewHolder(View view){
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.item);
            groupTitleLayout = (LinearLayout) view.findViewById(R.id.group_title);
            iconView = (ImageView) view.findViewById(R.id.icon_left);
            titleView = (TextView) view.findViewById(R.id.title);
        }
    }
}
