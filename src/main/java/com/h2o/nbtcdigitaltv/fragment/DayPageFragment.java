/*
 * Shows one day's list in a RecyclerView, in one of two modes fixed by the arguments: the user's
 * followed programs through ShowTimeAdapter, or a channel's showtimes through PlanAdapter.
 * onCreate reads the day and channel from the arguments, and onViewCreated sets up the adapter and
 * the first load. Each load replaces its list's contents when the reply arrives. The fragment
 * observes ChannelEventBus from onCreate to onDestroy, so a delete event can arrive before the
 * view exists.
 */
package com.h2o.nbtcdigitaltv.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.adapter.PlanAdapter;
import com.h2o.nbtcdigitaltv.adapter.ShowTimeAdapter;
import com.h2o.nbtcdigitaltv.api.ApiCallback;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.custom.ChannelChangeEvent;
import com.h2o.nbtcdigitaltv.custom.ChannelEventBus;
import com.h2o.nbtcdigitaltv.model.day.Day;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;
import com.h2o.nbtcdigitaltv.model.entity.ShowtimeInfo;
import com.h2o.nbtcdigitaltv.model.response.ProgramListResponse;
import com.h2o.nbtcdigitaltv.model.response.SerializableListResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * One day tab. Without a channel it lists the user's followed programs of the day and drops a
 * program when it is deleted (DELETE_PROGRAM on ChannelEventBus); with a channel it lists that
 * channel's showtimes of the day. The day goes to the server as its label.
 */
public class DayPageFragment extends BaseFragment implements Observer {
    /**
     * Only page 1 is ever requested, so a channel day with more than 100 showtimes shows only the
     * first 100.
     */
    private static final int PAGE_LIMIT = 100;

    private Day day;
    /**
     * -1 for the user's followed programs.
     */
    private int channelId = -1;

    /**
     * These same instances are handed to the adapters. The loaders and update clear and edit them
     * in place and never reassign them.
     */
    private List<ShowtimeInfo> followedPrograms = new ArrayList<>();
    private List<Showtime> channelPrograms = new ArrayList<>();
    /**
     * Null until onViewCreated, which is why update checks it before notifying.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static DayPageFragment newInstance(Day day) {
        return newInstance(day, -1);
    }

    public static DayPageFragment newInstance(Day day, int channelId) {
        Bundle bundle = new Bundle();
        // The day travels as its enum ordinal and is rebuilt with Day.values(), so reordering Day
        // changes which day a saved fragment shows.
        bundle.putInt("day", day.ordinal());
        bundle.putInt("channel_id", channelId);

        DayPageFragment fragment = new DayPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the page shows today's followed programs.
        day = Day.TODAY;
        if (getArguments() != null) {
            day = Day.values()[getArguments().getInt("day")];
            channelId = getArguments().getInt("channel_id", -1);
        }

        // Removed again in onDestroy.
        ChannelEventBus.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_day_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (channelId == -1) {
            adapter = new ShowTimeAdapter(getActivity(), followedPrograms);
            recyclerView.setAdapter(adapter);
            loadFollowedPrograms();
        } else {
            adapter = new PlanAdapter(getActivity(), channelPrograms);
            recyclerView.setAdapter(adapter);
            loadChannelPrograms();
        }
    }

    private void loadFollowedPrograms() {
        // Sends the day's toString as the label, and a null data field leaves the list empty.
        // Errors are ignored, so a failed load keeps whatever the list held before.
        ApiClient.getInstance().getUserPrograms(getActivity(), day.toString(), new ApiCallback<SerializableListResponse>() {
            @Override
            public void onSuccess(SerializableListResponse response) {
                followedPrograms.clear();
                if (response.getData() != null) {
                    followedPrograms.addAll(response.getData());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable error) { }

            @Override
            public void onComplete() { }
        });
    }

    private void loadChannelPrograms() {
        ApiClient.getInstance().getShowtimes(getActivity(), channelId, day.toString(), 1, PAGE_LIMIT, new ApiCallback<ProgramListResponse>() {
            @Override
            public void onSuccess(ProgramListResponse response) {
                channelPrograms.clear();
                if (response.getData() != null) {
                    channelPrograms.addAll(response.getData());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable error) { }

            @Override
            public void onComplete() { }
        });
    }

    @Override
    public void onDestroy() {
        // Removing the observer lets the bus drop its reference to the destroyed fragment. Without
        // this, update would keep running on it.
        ChannelEventBus.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ChannelChangeEvent) {
            ChannelChangeEvent changeEvent = (ChannelChangeEvent) arg;
            // Other event types and events without a bundle are ignored, and a missing program_id
            // reads as 0.
            if (changeEvent.getEventType() == ChannelChangeEvent.DELETE_PROGRAM && changeEvent.getBundle() != null) {
                // Every showtime of the deleted program leaves the list.
                int programId = changeEvent.getBundle().getInt("program_id");
                // Iterator.remove deletes entries during the walk without a
                // ConcurrentModificationException. For example, rows with program ids 5, 7, 5 and
                // an event for 5 leave only 7. In channel mode this list is always empty, so
                // nothing is removed.
                Iterator<ShowtimeInfo> iterator = followedPrograms.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getProgramId() == programId) {
                        iterator.remove();
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
