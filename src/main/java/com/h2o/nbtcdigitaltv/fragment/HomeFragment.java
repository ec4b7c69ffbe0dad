/*
 * Builds the home screen list from one HomeChannelAdapter fed by three independent requests: the
 * first channel page, page 1 of four recommended shows and page 1 of five promoted shows. Each
 * success sets its section and refreshes the whole adapter; errors are ignored and leave that
 * section unset. rootView and adapter survive view recreation, so the requests run once per
 * fragment instance. setListener has to be called before the view is created, because the adapter
 * takes the listener when it is constructed.
 */
package com.h2o.nbtcdigitaltv.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.adapter.HomeChannelAdapter;
import com.h2o.nbtcdigitaltv.api.ApiCallback;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.listener.ChannelListener;
import com.h2o.nbtcdigitaltv.model.entity.ShowtimeDetail;
import com.h2o.nbtcdigitaltv.model.response.ChannelListResponse;
import com.h2o.nbtcdigitaltv.model.response.ItemListResponse;
import com.h2o.nbtcdigitaltv.model.response.ProgramListResponse;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    private View rootView;
    private ChannelListener listener;
    private HomeChannelAdapter adapter;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    public void setListener(ChannelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once and reused when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // When the view comes back, rootView is the same view and its recycler view already holds
        // this adapter, so nothing is set or requested again.
        if (adapter == null) {
            adapter = new HomeChannelAdapter(getActivity(), listener);
            recyclerView.setAdapter(adapter);

            loadChannels();
            loadRecommended(1);
            loadPromoted();
        }
    }

    private void loadRecommended(int page) {
        // Page of 4 recommended shows.
        ApiClient.getInstance().getRecommendedShowtimesByPage(getActivity(), page, 4, new ApiCallback<ProgramListResponse>() {
                    @Override
                    public void onSuccess(ProgramListResponse response) {
                        adapter.setRecommended(response.getData());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable error) { }

                    @Override
                    public void onComplete() { }
                });
    }

    private void loadPromoted() {
        // First page of 5 promoted shows.
        ApiClient.getInstance().getPromotedPrograms(getActivity(), 1, 5, new ApiCallback<ChannelListResponse>() {
            @Override
            public void onSuccess(ChannelListResponse response) {
                List<ShowtimeDetail> data = response.getData();
                // A null list becomes an empty one, so the adapter never gets null for the
                // promoted section.
                List<ShowtimeDetail> showtimes = data == null ? new ArrayList<ShowtimeDetail>() : data;

                adapter.setPromoted(showtimes);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable error) { }

            @Override
            public void onComplete() { }
        });
    }

    private void loadChannels() {
        ApiClient.getInstance().getFirstChannelPage(getActivity(), new ApiCallback<ItemListResponse>() {
            @Override
            public void onSuccess(ItemListResponse response) {
                // The response list is passed on as is, without a null check.
                adapter.setChannels(response.getData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable error) { }

            @Override
            public void onComplete() { }
        });
    }

}
