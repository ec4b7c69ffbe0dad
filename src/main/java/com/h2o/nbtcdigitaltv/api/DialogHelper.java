/*
 * Builds and shows the app's MaterialDialog pop-ups from one Context: a progress dialog, a share
 * chooser, a follow confirmation and two variants of a rating prompt. The share chooser sends each
 * row tap either to the Facebook share dialog or to an explicit send intent, then closes itself
 * through the dialog field. Both rating prompts inflate the same dialog_rating layout and collect
 * the bar's value into the shared rating field through a change listener. On submit they pass that
 * value, truncated to an int, to a RatingListener. They differ in how they touch the per-user
 * must-rate list in AppPreferences: one adds to it when postponed, the other removes its first
 * entry when submitted.
 */
package com.h2o.nbtcdigitaltv.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.adapter.ShareOptionAdapter;
import com.h2o.nbtcdigitaltv.listener.RatingListener;
import com.h2o.nbtcdigitaltv.listener.ShareChoiceListener;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;
import com.h2o.nbtcdigitaltv.services.AppContextHolder;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;
import com.h2o.nbtcdigitaltv.storage.UserInfo;

public class DialogHelper {

    /**
     * Every builder here is created from this context, and the share path also starts its send
     * intent with it.
     */
    private Context context;


    /**
     * Holds the share dialog so its own row listener can dismiss it; only showShareDialog assigns
     * it, and each call replaces the previous reference.
     */
    private MaterialDialog dialog;
    /**
     * Latest value from the visible rating bar; both rating methods reset it to 0 before building,
     * so submitting without touching the bar reports 0.
     */
    private float rating;

    public DialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Shows the dialog at once with an indeterminate spinner and returns it; dismissing it when
     * the work is done is left to the caller.
     */
    public MaterialDialog createLoadingDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content("Loading please wait...")
                .progress(true, 0)
                .show();
        return dialog;
    }

    /**
     * Lists share targets through ShareOptionAdapter, whose listener receives the tapped row's
     * position.
     */
    public void showShareDialog(final Activity activity, final String title, final String description, final String shareUrl, final String imageUrl) {
        dialog = new MaterialDialog.Builder(context)
                .title("แชร์")
                .adapter(new ShareOptionAdapter(context, new ShareChoiceListener() {
                    @Override
                    public void onShareOptionSelected(int position) {
                        // Row 0 posts a link card with title, description, URL and image through
                        // the Facebook share dialog on the given activity; any other row sends
                        // only the share URL as plain text.
                        if (position == 0) {
                            ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle( title )
                                    .setContentDescription(description)
                                    .setContentUrl(Uri.parse(shareUrl))
                                            .setImageUrl(Uri.parse(imageUrl))
                                    .build();

                            ShareDialog.show(activity, content);
                        } else {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);

                            shareIntent.setType("text/plain");

                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            // Targets one chat-selection activity by explicit package and class
                            // name instead of showing a system chooser.
                            shareIntent.setClassName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity");
                            context.startActivity(shareIntent);
                        }
                        // Read only when a row is tapped, by which time the build below has
                        // assigned the field.
                        if(dialog!=null) {
                            dialog.dismiss();
                        }
                    }
                }) {
                }, new LinearLayoutManager(context))
                .build();

        dialog.show();
    }

    /**
     * The "later" button adds this showtime to the current user's must-rate list; submit passes
     * the showtime id and rating to the listener when one is given.
     */
    public void showRatingDialog(final Showtime showtime, final RatingListener ratingListener) {
        try {
            rating = 0;
            MaterialDialog dialog = new MaterialDialog.Builder(context)
                    .title(showtime.getName())
                    .customView(R.layout.dialog_rating, false)
                    .positiveText(R.string.Submit)
                    .negativeText("ภายหลัง")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            AppPreferences.addToMustRateList(context, UserInfo.getUsername(context), showtime);
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (ratingListener != null) {
                                // The float from the bar is truncated, not rounded: a rating of
                                // 3.5 is reported as 3.
                                ratingListener.onRated(showtime.getId(), (int) rating);
                            }
                        }
                    }).build();

            // The custom view exists only after build(), so the views are looked up and the
            // listener is wired here, before show().
            View view = dialog.getCustomView();
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            TextView content = (TextView) view.findViewById(R.id.content);

            content.setText("โปรดให้คะแนนรายการ " + showtime.getName());

            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float newRating, boolean fromUser) {
                    rating = newRating;
                }
            });

            dialog.show();
        } catch (Exception e) {
            // Any failure while building, wiring or showing the dialog ends here; the caller gets
            // no signal beyond the printed stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Shows a fixed-title confirmation with the given text and a single acknowledge button.
     */
    public void showMessageDialog(String content) {
        new MaterialDialog.Builder(context)
                .title("ติดตามสำเร็จ")
                .content(content)
                .positiveText("เข้าใจแล้ว")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Acknowledging only constructs an AppContextHolder with this context; the
                        // instance is not kept, so any effect comes from that constructor.
                        new AppContextHolder(context);
                    }
                })
                .show();
    }

    /**
     * Uses the same rating layout as showRatingDialog, but the title and prompt text come from the
     * caller and there is no try block, so lookup or show failures reach the caller. The negative
     * button has no callback and only closes the dialog.
     */
    public void showRatingWithText(String title, String content, final Showtime showtime, final RatingListener ratingListener) {
        rating = 0;

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .customView(R.layout.dialog_rating, false)
                .positiveText(R.string.Submit)
                .negativeText("ภายหลัง")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String username = UserInfo.getUsername(context);
                        // Drops the first entry of this user's must-rate list, whichever showtime
                        // that is; it does not look up the showtime passed in.
                        AppPreferences.removeFirstFromMustRateList(context, username);

                        if (ratingListener != null) {
                            ratingListener.onRated(showtime.getId(), (int) rating);
                        }
                    }
                }).build();


        View view = dialog.getCustomView();
        TextView contentTextView = (TextView) view.findViewById(R.id.content);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

        contentTextView.setText(content);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float newRating, boolean fromUser) {
                rating = newRating;
            }
        });

        dialog.show();
    }
}
