/*
 * Shows showtimes matching a keyword passed in the "search_result" extra, requesting pages of 20.
 * initViews binds a shared list to a ScheduleAdapter and requests page 1. A load-more listener
 * then raises page and requests the next page as long as the last response was not empty.
 * loadPrograms appends each non-empty page to that list and refreshes the adapter. An empty or
 * null page sets noMoreData, which stops further requests, and a failure winds page back.
 */
package com.h2o.nbtcdigitaltv.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.desai.vatsal.myrecylerviewlibrary.MyDynamicRecyclerView;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.adapter.ScheduleAdapter;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;
import com.h2o.nbtcdigitaltv.model.response.ProgramListResponse;

import rx.Observer;

import java.util.ArrayList;
import java.util.List;

public class SearchProgramActivity extends BaseActivity {

    private MyDynamicRecyclerView recyclerView;
    private ScheduleAdapter adapter;

    /**
     * Holds the page number last asked for; loadPrograms receives it as its from argument, so it
     * is a page index, not an item offset.
     */
    private int page = 1;

    private String keyword;
    /**
     * This list is shared by reference with the adapter, so appending to it and calling
     * notifyDataSetChanged is how new rows appear.
     */
    private List<Showtime> programs;
    /**
     * Set once a page comes back null or empty, after which scrolling sends no more requests. It
     * is cleared again by any page that returns items.
     */
    private boolean noMoreData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_program;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();

        keyword = getIntent().getStringExtra("search_result");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        programs = new ArrayList<>();

        recyclerView = (MyDynamicRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ScheduleAdapter(this, programs);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreEnabled(true, linearLayoutManager);
        recyclerView.setLoadMoreListener(new MyDynamicRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page advances on every load-more event, including ones where no request is sent
                // because noMoreData is set.
                page++;
                if (!noMoreData) {
                    Log.d("load", "page " + page);
                    loadPrograms(page, 20);
                }
            }
        });

        if (areViewsBound()) {
            titleText.setText(getResources().getString(R.string.search_result));
            actionText.setVisibility(View.GONE);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        ((TextView) findViewById(R.id.txt_tag_title)).setText(getResources().getString(R.string.search_result) + " \"" + keyword + "\"");

        // The first request asks for page 1, so the first scroll asks for page 2.
        loadPrograms(1, 20);
    }

    private void loadPrograms(int from, int size) {
        final MaterialDialog dialog = createLoadingDialog();

        ApiClient.getInstance().searchShowtimes(this, keyword, from, size, new Observer<ProgramListResponse>() {
            @Override
            public void onNext(ProgramListResponse response) {
                // A null list and an empty list are both treated as the end of the results.
                if (response.getData() != null && response.getData().size() > 0) {
                    programs.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                    noMoreData = false;
                } else {
                    noMoreData = true;
                }
            }

            @Override
            public void onCompleted() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable error) {
                dialog.dismiss();
                // The failed page is asked for again on the next scroll.
                page = from - 1;
            }
        });
    }
}
