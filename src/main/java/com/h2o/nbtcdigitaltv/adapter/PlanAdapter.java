/*
 * Lists Showtime entries as plan rows with a time range, title, description and an optional
 * thumbnail. Binding loads or clears the thumbnail, sets click handlers that capture the row's
 * entry, and then fills the text. Tapping the row opens the detail screen. The action icon opens a
 * list dialog titled with the entry's name: its first choice also opens the detail screen, and
 * every other choice shares the entry. The context must be an Activity for sharing to work.
 */
package com.h2o.nbtcdigitaltv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.activity.ShowDetailActivity;
import com.h2o.nbtcdigitaltv.api.DialogHelper;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;

import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference. A null list counts as empty in getItemCount, but binding reads it
     * directly.
     */
    private List<Showtime> programs;
    private Context context;

    public PlanAdapter(Context context, List<Showtime> programs) {
        this.context = context;
        this.programs = programs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_type_list_item, null);
        PlanViewHolder holder = new PlanViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlanViewHolder viewHolder = (PlanViewHolder) holder;
        // The thumbnail is loaded only for picture entries; a recycled row drops its old one.
        final Showtime program = programs.get(position);
        if (program.isPictureVideo()) {
            Glide.with(context).load(program.getPictureResource()).into(viewHolder.thumbnail);
        } else {
            Glide.clear(viewHolder.thumbnail);
            viewHolder.thumbnail.setImageDrawable(null);
        }

        // Handlers are replaced on every bind and capture this bind's entry, so a recycled row
        // acts on what it now shows.
        viewHolder.groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShowDetail(program);
            }
        });

        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built on each tap. The index follows the order of R.array.action_in_plan: 0
                // opens the detail screen and every other index shares.
                MaterialDialog.ListCallback actionListener = new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int index, CharSequence text) {
                        if (index == 0) {
                            openShowDetail(program);
                        } else {
                            // Only picture entries pass their picture URL to the share dialog;
                            // others pass an empty string. A new DialogHelper is made for each
                            // share, and the cast fails if the context is not an Activity.
                            String imageUrl = "";
                            if (program.isPictureVideo()) {
                                imageUrl = program.getPictureResource();
                            }
                            DialogHelper dialogHelper = new DialogHelper(context);
                            dialogHelper.showShareDialog((Activity)context,
                                    program.getName(),
                                    program.getDescription(),
                                    program.getShareUrl(),
                                    imageUrl);
                        }
                    }
                };

                // The dialog's choices come from the string array. An entry added there at index 2
                // would fall into the share branch, because only index 0 is tested.
                new MaterialDialog.Builder(context)
                        .title(program.getName())
                        .items(context.getResources().getStringArray(R.array.action_in_plan))
                        .itemsCallback(actionListener)
                        .show();
            }
        });

        viewHolder.titleText.setText(program.getName());
        viewHolder.detailText.setText(program.getDescription());
        // Shows the formatted start and the end time joined by a dash on one line.
        viewHolder.timeText.setText(program.formatStartDatetime(true) + " - " + program.getEndTimeText());
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (programs != null) {
            size = programs.size();
        }
        return size;
    }

    /**
     * Holds the row's views, looked up once per inflated row so binds skip findViewById.
     */
    class PlanViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView titleText;
        private TextView detailText;
        private LinearLayout groupLayout;
        private ImageView actionButton;
        private ImageView thumbnail;

        PlanViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.time);
            titleText = (TextView) itemView.findViewById(R.id.title_show_time);
            detailText = (TextView) itemView.findViewById(R.id.detail_show_time);
            groupLayout = (LinearLayout) itemView.findViewById(R.id.group_program);
            actionButton = (ImageView) itemView.findViewById(R.id.action);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_list);
        }
    }

    /**
     * Opens the detail screen with the same two extras, id and name, that the other adapters send.
     */
    private void openShowDetail(Showtime program) {
        Intent intent = new Intent(context, ShowDetailActivity.class);
        intent.putExtra("showtime_id", program.getId());
        intent.putExtra("header_program_title", program.getName());
        context.startActivity(intent);
    }
}
