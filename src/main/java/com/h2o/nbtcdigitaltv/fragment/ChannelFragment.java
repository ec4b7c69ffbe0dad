/*
 * Shows one channel's screen: a tabbed pager, a slider of recommended shows and a live button.
 * newInstance stores the channel id and live URL as arguments, and onCreate reads them back.
 * onViewCreated requests page 1 of recommendations; on success the slider is filled and
 * loadSchedule("today") collects this channel's shows that have not ended into programs, then
 * clears loading. The live button opens a player only once loading is false. The fragment observes
 * ChannelEventBus from onCreate until onDestroy.
 */
package com.h2o.nbtcdigitaltv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.astuetz.PagerSlidingTabStrip;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.activity.ExoFullScreenActivity;
import com.h2o.nbtcdigitaltv.activity.VideoActivity;
import com.h2o.nbtcdigitaltv.adapter.ChannelPagerAdapter;
import com.h2o.nbtcdigitaltv.api.ApiCallback;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.custom.ChannelChangeEvent;
import com.h2o.nbtcdigitaltv.custom.ChannelEventBus;
import com.h2o.nbtcdigitaltv.listener.ChannelListener;
import com.h2o.nbtcdigitaltv.model.entity.ShowtimeInfo;
import com.h2o.nbtcdigitaltv.model.response.ProgramListResponse;
import com.h2o.nbtcdigitaltv.model.response.SerializableListResponse;
import com.h2o.nbtcdigitaltv.view.PagerSlideItemType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ChannelFragment extends BaseFragment implements Serializable, Observer {
    private String liveUrl;
    private int channelId;
    private ChannelListener listener;
    private PagerSlideItemType slideView;
    /**
     * Starts true and is cleared only by loadSchedule's callbacks; until then a tap on the live
     * button shows the not-found toast.
     */
    private boolean loading = true;
    private List<ShowtimeInfo> programs;

    public static ChannelFragment newInstance(int channelId, String liveUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("channel_id", channelId);
        bundle.putString("channel_live_url", liveUrl);

        ChannelFragment fragment = new ChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests the given page of this channel's recommended showtimes, five per page; the dialog
     * closes on error or completion.
     */
    private void loadRecommendations(int page) {
        final MaterialDialog dialog = createLoadingDialog();

        ApiClient.getInstance().getRecommendedShowtimes(getActivity(), channelId, page, 5, new ApiCallback<ProgramListResponse>() {
            @Override
            public void onSuccess(ProgramListResponse response) {
                // The schedule is requested only after recommendations succeed, so if the
                // recommendation request fails, loading stays true.
                loadSchedule("today");
                slideView.setChannelItems(channelId, response.getData());
            }

            @Override
            public void onError(Throwable error) {
                dialog.dismiss();
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }
        });
    }

    private void loadSchedule(String date) {
        ApiClient.getInstance().getUserPrograms(getActivity(), date, new ApiCallback<SerializableListResponse>() {
            @Override
            public void onSuccess(SerializableListResponse response) {
                List<ShowtimeInfo> showtimes = response.getData();
                // programs is replaced on each success rather than added to.
                programs = new ArrayList<>();
                if (showtimes != null) {
                    LocalDateTime now = new LocalDateTime();

                    // Keep the shows of this channel that have not ended yet
                    for (ShowtimeInfo time : showtimes) {
                        // A start or end value that does not fit this pattern makes
                        // parseLocalDateTime throw inside the callback.
                        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                        LocalDateTime from = formatter.parseLocalDateTime(time.getStartDatetime());
                        LocalDateTime end = formatter.parseLocalDateTime(time.getEndDatetime());
                        from.getMillisOfDay();

                        // Keeps shows that are running or yet to start on this channel. Example:
                        // at 19:30 a 19:00–20:00 show is kept, an 18:00–19:00 show is dropped, and
                        // shows of other channels are always dropped.
                        if (now.isBefore(end) && time.getChannelId() == channelId) {
                            Log.d("program", "showtime in q = " + time.getName());
                            programs.add(time);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                loading = false;
            }

            @Override
            public void onComplete() {
                loading = false;
            }
        });
    }

    public void setListener(ChannelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelEventBus.getInstance().addObserver(this);

        if (getArguments() != null) {
            channelId = getArguments().getInt("channel_id");
            liveUrl = getArguments().getString("channel_live_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current one alive.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new ChannelPagerAdapter(getChildFragmentManager(), getActivity(), channelId));

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.setViewPager(pager);

        slideView = (PagerSlideItemType) view.findViewById(R.id.recycler_slide);
        slideView.setTitle(getResources().getString(R.string.Recommend_show));
        slideView.setScalePortraitMobile(1.3);
        slideView.requestLayout();


        Button btnLive = (Button) view.findViewById(R.id.btn_live);
        btnLive.setVisibility(View.VISIBLE);

        // Without a live URL the button is hidden; the click handler still checks the URL itself.
        if (TextUtils.isEmpty(this.liveUrl)) {
            btnLive.setVisibility(View.GONE);
        }

        btnLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(liveUrl) && !loading) {
                    // URLs containing "m3u8" go to ExoFullScreenActivity together with the
                    // remaining shows; any other URL opens in VideoActivity's web view.
                    if(liveUrl.contains("m3u8")){
                        Intent intent = new Intent(getActivity(), ExoFullScreenActivity.class);
                        intent.putExtra("link_video", liveUrl);
                        intent.putExtra("list_show_q", (Serializable) programs);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                        intent.putExtra("link_video", liveUrl);
                        startActivity(intent);
                    }

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.not_found_live), Toast.LENGTH_LONG).show();
                }
            }
        });

        loadRecommendations(1);
    }

    @Override
    public void onDestroy() {
        // Removes the observer added in onCreate so the bus stops holding this fragment.
        ChannelEventBus.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ChannelChangeEvent) {
            ChannelChangeEvent changeEvent = (ChannelChangeEvent) arg;
            if (changeEvent.getEventType() == ChannelChangeEvent.EVENT_CHANGE) {
            }
        }
    }
}
