/*
 * Shows Showtime entries as pager slides, each with a time line and either a picture or an inline
 * web player. Binding chooses between them by isPictureVideo. Picture entries show the image and
 * hide the web view. Other entries show the web view and load the entry's media URL through
 * loadVideoUrl, which installs fresh chrome and page clients first. Tapping the picture opens the
 * detail screen for the holder's current position; releasing a touch on the web view opens the
 * video screen.
 */
package com.h2o.nbtcdigitaltv.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.activity.ShowDetailActivity;
import com.h2o.nbtcdigitaltv.activity.VideoActivity;
import com.h2o.nbtcdigitaltv.custom.FullscreenChromeClient;
import com.h2o.nbtcdigitaltv.custom.PageWebViewClient;
import com.h2o.nbtcdigitaltv.custom.VideoEnabledWebView;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;

import java.util.List;

public class PagerSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Showtime> programs;
    private Context context;

    public PagerSliderAdapter(Context context, List<Showtime> programs) {
        this.context = context;
        this.programs = programs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent; RecyclerView attaches the slide itself.
        View view = LayoutInflater.from(context).inflate(R.layout.pager_slide_item, null);
        PagerViewHolder holder = new PagerViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PagerViewHolder viewHolder = (PagerViewHolder) holder;
        Showtime program = getItem(position);
        viewHolder.timeText.setText(program.formatStartDatetime(true) + " - " + program.getEndTimeText());
        // Visibility is set in both branches because holders are recycled and a slide that showed
        // a video may next show a picture. For example, a picture entry sets the web view to GONE
        // and the image to VISIBLE.
        if (program.isPictureVideo()) {
            viewHolder.webView.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(program.getPictureResource()).into(viewHolder.imageView);
        } else {
            viewHolder.webView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setVisibility(View.GONE);
            // Each non-picture bind reloads the web view, replacing whatever the recycled holder
            // was showing before.
            loadVideoUrl(viewHolder, program.getMediaResource());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no slides are requested.
        int size = 0;
        if (programs != null) {
            size = programs.size();
        }
        return size;
    }

    public Showtime getItem(int position) {
        return programs.get(position);
    }

    class PagerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Looked up once per inflated slide. nonVideoView and videoLayout are later handed to the
         * chrome client in loadVideoUrl.
         */
        private VideoEnabledWebView webView;
        private TextView timeText;
        private ImageView imageView;

        /**
         * Replaced on every non-picture bind; picture binds leave the previous client in place.
         */
        private FullscreenChromeClient chromeClient;
        // Never assigned here, so the chrome client receives null for it
        private View contentView;
        private View nonVideoView;
        private ViewGroup videoLayout;

        PagerViewHolder(View itemView) {
            super(itemView);
            webView = (VideoEnabledWebView) itemView.findViewById(R.id.webView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            nonVideoView = itemView.findViewById(R.id.nonVideoLayout);
            videoLayout = (ViewGroup) itemView.findViewById(R.id.videoLayout);

            // The holder itself is the image's click listener, so the tap handler is set once here
            // rather than on every bind.
            imageView.setOnClickListener(this);

            // Touches on the inline player are consumed; releasing opens the video screen
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning true for every event means the web page never receives touch
                    // input. Only the release of a touch launches the video screen, and it sends
                    // no extras.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        Intent videoActivity = new Intent(context, VideoActivity.class);
                        context.startActivity(videoActivity);
                    }
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so the showtime matches the holder's current place
            // in the list. A holder with no place (being removed or rebound) ignores the tap.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Showtime program = getItem(getAdapterPosition());
            Intent intent = new Intent(context, ShowDetailActivity.class);
            intent.putExtra("showtime_id", program.getId());
            intent.putExtra("header_program_title", program.getName());
            context.startActivity(intent);
        }
    }

    private void loadVideoUrl(PagerViewHolder viewHolder, String url) {
        // The anonymous subclass only overrides progress reporting, writing each value to the
        // debug log under the "progress" tag.
        viewHolder.chromeClient = new FullscreenChromeClient(viewHolder.nonVideoView,
                viewHolder.videoLayout, viewHolder.contentView, viewHolder.webView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                Log.d("progress", "" + progress);
            }
        };

        viewHolder.chromeClient.setFullscreenListener(new FullscreenChromeClient.FullscreenListener() {
            @Override
            public void onToggledFullscreen(boolean enterFullScreen) {

            }
        });

        // Both clients are set before loadUrl so that the load's callbacks reach them.
        viewHolder.webView.setWebChromeClient(viewHolder.chromeClient);
        viewHolder.webView.setWebViewClient(new PageWebViewClient());
        viewHolder.webView.loadUrl(url);
    }
}
