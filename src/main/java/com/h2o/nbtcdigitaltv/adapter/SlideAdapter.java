/*
 * Pages through showtime slides. Each slide is shown either as a Glide-loaded picture, whose tap
 * opens ShowDetailActivity for that showtime, or as a web page in a video-capable WebView, whose
 * tap opens VideoActivity. Web slides get a fresh FullscreenChromeClient and PageWebViewClient
 * every time they bind, and the URL is loaded again. The slide list is held by reference and read
 * through getSlide.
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
import com.h2o.nbtcdigitaltv.model.entity.ShowtimeDetail;

import java.util.List;

public class SlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ShowtimeDetail> slides;

    public SlideAdapter(Context context, List<ShowtimeDetail> slides) {
        this.context = context;
        this.slides = slides;
    }

    public ShowtimeDetail getSlide(int position) {
        // Throws if position is out of range. Binding stays within getItemCount, which is 0 when
        // slides is null.
        return this.slides.get(position);
    }

    @Override
    public int getItemCount() {
        return slides == null? 0 : slides.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SlideViewHolder slideHolder = (SlideViewHolder) holder;
        ShowtimeDetail slide = getSlide(position);

        //set default
        slideHolder.timeText.setVisibility(View.GONE);

        // Exactly one of the web view and the thumbnail is visible. Both branches set both views,
        // so a recycled holder does not keep the other mode's visibility.
        if (slide.isPictureVideo()) {
            slideHolder.webView.setVisibility(View.GONE);
            slideHolder.thumbnail.setVisibility(View.VISIBLE);
            Glide.with(context).load(slide.getPictureResource()).into(slideHolder.thumbnail);
        } else {
            slideHolder.webView.setVisibility(View.VISIBLE);
            slideHolder.thumbnail.setVisibility(View.GONE);
            // Each bind of a web slide reloads the page and replaces the chrome client.
            loadSlide(slideHolder, slide.getMediaResource());
        }

        slideHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the slide at click time using the position captured at bind.
                ShowtimeDetail slide = getSlide(position);
                Intent intent = new Intent(context, ShowDetailActivity.class);
                intent.putExtra("header_program_title", "");
                intent.putExtra("showtime_id", slide.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.pager_slide_item, null);
        return new SlideViewHolder(v);
    }

    class SlideViewHolder extends RecyclerView.ViewHolder{
        private FullscreenChromeClient chromeClient;
        private VideoEnabledWebView webView;
        private ImageView thumbnail;
        private TextView timeText;
        private View nonVideoLayout, placeholderView;
        private ViewGroup videoLayout;

        SlideViewHolder(View view){
            super(view);

            webView = (VideoEnabledWebView) view.findViewById(R.id.webView);
            thumbnail = (ImageView) view.findViewById(R.id.img);
            timeText = (TextView) view.findViewById(R.id.txt_time);
            nonVideoLayout = view.findViewById(R.id.nonVideoLayout);
            //noinspection all
            videoLayout = (ViewGroup) view.findViewById(R.id.videoLayout);

            // any tap on the embedded player opens the full video screen
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the finger-up event starts VideoActivity, so one tap opens one screen.
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        Intent intent = new Intent(context, VideoActivity.class);
                        context.startActivity(intent);
                    }

                    // Returning true consumes every touch, so the WebView itself never scrolls or
                    // receives taps.
                    return true;
                }
            });
        }
    }

    /**
     * Must run after the holder's views are found. It configures the clients before loadUrl so
     * that the first page load uses them.
     */
    private void loadSlide(SlideViewHolder slideHolder, String url) {
        //noinspection all
        slideHolder.chromeClient = new FullscreenChromeClient(slideHolder.nonVideoLayout, slideHolder.videoLayout, slideHolder.placeholderView, slideHolder.webView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Only logs load progress, under the tag "progress".
                Log.d("progress", progress+"");
            }
        };

        slideHolder.chromeClient.setFullscreenListener(new FullscreenChromeClient.FullscreenListener() {
            @Override
            public void onToggledFullscreen(boolean fullscreen) {

            }
        });

        slideHolder.webView.setWebChromeClient(slideHolder.chromeClient);
        slideHolder.webView.setWebViewClient(new PageWebViewClient());

        slideHolder.webView.loadUrl(url);
    }
}
