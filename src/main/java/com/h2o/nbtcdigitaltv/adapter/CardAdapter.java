/*
 * Shows a list of Showtime entries as cards in a RecyclerView, each with a time and channel line,
 * title, description and an optional picture. Binding reads the entry for the position, fills the
 * text, loads or clears the picture, and attaches click handlers that capture that entry. Tapping
 * the text or the picture calls openShowDetail. The action icon opens a two-item popup: the first
 * item also opens the detail screen, and the second shares the entry through the DialogHelper
 * built once in the constructor. The context must be an Activity for the share cast to succeed.
 */
package com.h2o.nbtcdigitaltv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.activity.ShowDetailActivity;
import com.h2o.nbtcdigitaltv.api.DialogHelper;
import com.h2o.nbtcdigitaltv.listener.ChannelListener;
import com.h2o.nbtcdigitaltv.custom.popup.PopupItem;
import com.h2o.nbtcdigitaltv.custom.popup.PopupMenu;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied. It may be null, in which case getItemCount reports zero.
     */
    private List<Showtime> programs;
    private Context context;
    /**
     * One DialogHelper, built from the same context, serves every share from this adapter.
     */
    private DialogHelper shareHelper;
    private ChannelListener callback;

    public CardAdapter(Context context, List<Showtime> programs, ChannelListener callback) {
        this.context = context;
        this.callback = callback;
        shareHelper = new DialogHelper(context);
        this.programs = programs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent view; RecyclerView attaches the card itself once the holder is
        // returned.
        View view = LayoutInflater.from(context).inflate(R.layout.card_item, null);
        CardViewHolder holder = new CardViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CardViewHolder viewHolder = (CardViewHolder) holder;
        final Showtime program = getItem(position);

        // Joins the formatted start, a dash and the end time, then a fixed label and the channel
        // name after a line break, so the time text spans two lines.
        viewHolder.timeText.setText(program.formatStartDatetime(true) + " - " + program.getEndTimeText() + "\n ทางช่อง " + program.getChannelName());
        viewHolder.titleText.setText(program.getName());
        viewHolder.detailText.setText(program.getDescription());

        // A picture is loaded only for picture entries; a recycled card drops its old one.
        if (program.isPictureVideo()) {
            Glide.with(context).load(program.getPictureResource()).into(viewHolder.imageView);
        } else {
            Glide.clear(viewHolder.imageView);
            viewHolder.imageView.setImageDrawable(null);
        }

        // Listeners are replaced on every bind and capture this bind's program, so a recycled card
        // opens the entry it now shows.
        viewHolder.textGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShowDetail(program);
            }
        });

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShowDetail(program);
            }
        });

        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is rebuilt on each tap. The order the items are added sets the
                // positions the click handler tests: detail at 0, share at 1.
                final List<PopupItem> items = new ArrayList<>();
                PopupItem detailItem = new PopupItem();
                detailItem.setTitle(context.getResources().getString(R.string.program_detail));

                PopupItem shareItem = new PopupItem();
                shareItem.setTitle(context.getResources().getString(R.string.share_this_program));

                items.add(detailItem);
                items.add(shareItem);

                final PopupMenu popup = new PopupMenu(context, 1, R.layout.action_menu);
                popup.setItems(items, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Position 0 is the detail item; any other position, here only 1, shares.
                        // Sharing sends the picture URL only for picture entries and an empty
                        // string otherwise. It also casts the context to Activity, which fails if
                        // the adapter was built with another kind of context.
                        if (position == 0) {
                            openShowDetail(program);
                        } else {
                            String imageUrl = "";
                            if (program.isPictureVideo()) {
                                imageUrl = program.getPictureResource();
                            }
                            shareHelper.showShareDialog((Activity)context, program.getName(),
                                    program.getDescription(), program.getShareUrl(), imageUrl);
                        }

                        // The popup is closed after either action has run.
                        popup.dismiss();
                    }
                });
                popup.showAt(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView requests no items and getItem is not
        // reached with it.
        int size = 0;
        if (programs != null) {
            size = programs.size();
        }
        return size;
    }

    /**
     * Does no bounds or null check; callers pass positions below getItemCount.
     */
    public Showtime getItem(int position) {
        return programs.get(position);
    }

    /**
     * Holds the card's views, looked up once per inflated card so that binds skip findViewById.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout textGroup;
        private ImageView imageView;
        private ImageView actionButton;
        private TextView titleText;
        private TextView timeText;
        private TextView detailText;

        CardViewHolder(View itemView) {
            super(itemView);
            textGroup = (LinearLayout) itemView.findViewById(R.id.group_text);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            actionButton = (ImageView) itemView.findViewById(R.id.img_action);
            titleText = (TextView)itemView.findViewById(R.id.txt_title);
            timeText = (TextView)itemView.findViewById(R.id.txt_time);
            detailText = (TextView)itemView.findViewById(R.id.txt_detail);
        }
    }

    /**
     * Starts the detail screen with the showtime id and name as extras, under the same two keys
     * the other adapters here use.
     */
    private void openShowDetail(Showtime program) {
        Intent intent = new Intent(context, ShowDetailActivity.class);
        intent.putExtra("showtime_id", program.getId());
        intent.putExtra("header_program_title", program.getName());
        context.startActivity(intent);
    }
}
