/*
 * Lists ShowtimeInfo entries as rows with a time range, title, description and optional thumbnail,
 * and offers delete and share on each. The action icon opens a list dialog built from
 * R.array.action. Choice 0 asks for confirmation and then calls deleteShowTime; any other choice
 * calls shareShowTime. On success, deleteShowTime posts a DELETE_PROGRAM event with the program id
 * on ChannelEventBus and calls NotificationTimeShow.cancel with that id. The adapter itself never
 * edits its list or notifies RecyclerView of a change.
 */
package com.h2o.nbtcdigitaltv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.activity.ShowDetailActivity;
import com.h2o.nbtcdigitaltv.api.ApiCallback;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.api.DialogHelper;
import com.h2o.nbtcdigitaltv.custom.ChannelChangeEvent;
import com.h2o.nbtcdigitaltv.custom.ChannelEventBus;
import com.h2o.nbtcdigitaltv.model.entity.ShowtimeInfo;
import com.h2o.nbtcdigitaltv.model.response.ShowInfoResponse;
import com.h2o.nbtcdigitaltv.services.NotificationTimeShow;

import java.util.List;

public class ShowTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and read at click and response time as well as at bind time, so a captured
     * position indexes whatever the list holds at that moment.
     */
    private List<ShowtimeInfo> showTimes;
    private Context context;

    public ShowTimeAdapter(Context context, List<ShowtimeInfo> programs) {
        this.context = context;
        this.showTimes = programs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_type_list_item, null);
        ShowTimeViewHolder holder = new ShowTimeViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both are final because the click and dialog handlers below use them after the bind has
        // returned.
        final ShowTimeViewHolder viewHolder = (ShowTimeViewHolder) holder;
        final ShowtimeInfo showTime = showTimes.get(position);

        // Opens the detail screen with the captured entry's id and name, under the same extras
        // keys as the other adapters.
        viewHolder.groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShowDetailActivity.class);
                intent.putExtra("showtime_id", showTime.getId());
                intent.putExtra("header_program_title", showTime.getName());
                context.startActivity(intent);
            }
        });

        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MaterialDialog.ListCallback actionListener = new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // 0 is the delete choice from R.array.action; any other index shares. With
                        // a two-item array, for example, index 1 shares.
                        if (which == 0) {
                            new MaterialDialog.Builder(context)
                                    .title(context.getResources().getString(R.string.confirm_delete))
                                    .content(context.getResources().getString(R.string.content_confirm_delete) + " " + showTime.getName())
                                    .positiveText(context.getResources().getString(R.string.confirm_delete))
                                    .negativeText(context.getResources().getString(R.string.cancel))
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            // On confirmation, the program id is read again from
                                            // the list at the bound position rather than taken
                                            // from showTime.
                                            deleteShowTime(position, showTimes.get(position).getProgramId());
                                        }
                                    }).show();
                        } else {
                            shareShowTime(showTime);
                        }
                    }

                };

                // Titled with the entry's name. The choices are read from resources each time the
                // icon is tapped.
                new MaterialDialog.Builder(context)
                        .title(showTime.getName())
                        .items(context.getResources().getStringArray(R.array.action))
                        .itemsCallback(actionListener)
                        .show();
            }
        });

        viewHolder.titleText.setText(showTime.getName());
        viewHolder.detailText.setText(showTime.getDescription());
        viewHolder.timeText.setText(showTime.formatStartDatetime(true) + " - " + showTime.getEndTimeText());
        // A thumbnail is loaded only for picture entries; a recycled row drops its old one.
        if (showTime.isPictureVideo()) {
            Glide.with(context).load(showTime.getPictureResource()).into(viewHolder.thumbnail);
        } else {
            Glide.clear(viewHolder.thumbnail);
            viewHolder.thumbnail.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // No null check here, so the list must be non-null.
        return showTimes.size();
    }

    /**
     * Passes the picture URL only for picture entries and an empty string otherwise. The share
     * dialog needs the context to be an Activity.
     */
    private void shareShowTime(ShowtimeInfo showTime) {
        String imageUrl = "";
        if (showTime.isPictureVideo()) {
            imageUrl = showTime.getPictureResource();
        }

        DialogHelper dialogHelper = new DialogHelper(context);
        dialogHelper.showShareDialog((Activity)context, showTime.getName(),
                showTime.getDescription(), showTime.getShareUrl(), imageUrl);
    }

    private void deleteShowTime(final int position, int programId) {
        // The loading dialog is dismissed in onError and onComplete; onSuccess does not dismiss
        // it.
        final MaterialDialog dialog = new DialogHelper(context).createLoadingDialog();
        ApiClient client = ApiClient.getInstance();
        client.deleteUserPrograms(context, programId, new ApiCallback<ShowInfoResponse>() {
            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ShowInfoResponse response) {
                // The id is looked up again at the captured position when the response arrives, so
                // it reflects the list at that time.
                int programId = showTimes.get(position).getProgramId();

                // Tell the rest of the app which program was removed
                Bundle data = new Bundle();
                // The id travels under the "program_id" key of the event's Bundle.
                data.putInt("program_id", programId);
                ChannelEventBus bus = ChannelEventBus.getInstance();
                bus.post(new ChannelChangeEvent(ChannelChangeEvent.DELETE_PROGRAM, data));
                // Cancels by the same program id, after the event has been posted.
                NotificationTimeShow.cancel(context, programId);
            }
        });
    }

    /**
     * Holds the row's views, looked up once per inflated row so binds skip findViewById.
     */
    class ShowTimeViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView titleText;
        private TextView detailText;
        private LinearLayout groupLayout;
        private ImageView actionButton;
        private ImageView thumbnail;

        ShowTimeViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.time);
            titleText = (TextView) itemView.findViewById(R.id.title_show_time);
            detailText = (TextView) itemView.findViewById(R.id.detail_show_time);
            groupLayout = (LinearLayout) itemView.findViewById(R.id.group_program);
            actionButton = (ImageView) itemView.findViewById(R.id.action);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_list);
        }
    }
}
