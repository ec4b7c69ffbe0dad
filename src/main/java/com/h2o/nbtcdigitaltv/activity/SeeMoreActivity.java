/*
 * Shows a paged, endlessly scrolling list of showtimes in one of three modes fixed by intent
 * extras: promoted showtimes, recommended showtimes overall, or recommended showtimes of one
 * channel. initViews picks the mode, binds the matching adapter to that mode's own list and
 * fetches page 1. The load-more listener then raises the page counter, and loadPage routes to the
 * same mode's loader. Each loader asks for 20 items, appends them to the mode's list and refreshes
 * the adapter, and sets the counter back by one when the request fails.
 */
package com.h2o.nbtcdigitaltv.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.desai.vatsal.myrecylerviewlibrary.MyDynamicRecyclerView;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.adapter.PlanAdapter;
import com.h2o.nbtcdigitaltv.adapter.ScheduleAdapter;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;
import com.h2o.nbtcdigitaltv.model.response.ProgramListResponse;

import com.h2o.nbtcdigitaltv.api.ApiCallback;

import java.util.ArrayList;
import java.util.List;

public class SeeMoreActivity extends BaseActivity {

    private LinearLayoutManager layoutManager;
    private MyDynamicRecyclerView recyclerView;

    private LinearLayout loadingGroup;

    /**
     * Only one adapter and its list are set up per screen; the other adapters stay null, so code
     * for one mode must not reach another mode's adapter.
     */
    private ScheduleAdapter channelAdapter;
    private PlanAdapter promoteAdapter;
    private ScheduleAdapter programAdapter;

    private int channelId;
    /**
     * Number of the last page asked for. Page 1 is requested with a literal from initViews, so the
     * first load-more asks for page 2.
     */
    private int page = 1;
    private boolean isPromote;

    /**
     * The adapters are built over these same list objects, so addAll followed by
     * notifyDataSetChanged is what makes new rows appear.
     */
    private List<Showtime> promoteItems = new ArrayList<>();
    private List<Showtime> programItems = new ArrayList<>();
    private List<Showtime> channelItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();

        // A missing channel_id becomes -1, which selects the overall recommended list; isPromote
        // is checked first and wins over any channel id. initViews reads both to choose the mode,
        // so they must be set before it runs.
        channelId = getIntent().getIntExtra("channel_id", -1);
        isPromote = getIntent().getBooleanExtra("is_see_more_promote", false);

        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            String headerTitle = getIntent().getStringExtra("see_more_title");
            if (areViewsBound()) {
                titleText.setText(headerTitle);
            }
        }
    }

    /**
     * Only the load-more path passes through here and shows the inline loading row; the first page
     * requested from initViews leaves that row hidden.
     */
    private void loadPage(int page) {
        loadingGroup.setVisibility(View.VISIBLE);
        if (isPromote)
            loadPromotePage(page);
        else if (channelId == -1) {
            loadProgramPage(page);
        } else {
            loadChannelPage(channelId, page);
        }
    }

    private void loadChannelPage(int channelId, int page) {
        final MaterialDialog loadingDialog = createLoadingDialog();
        // Channel mode asks for a page of 20 recommended showtimes for channelId.
        ApiClient.getInstance().getRecommendedShowtimes(SeeMoreActivity.this, channelId, page,
                20, new ApiCallback<ProgramListResponse>() {
                    @Override
                    public void onSuccess(ProgramListResponse response) {
                        // A null data list adds nothing and leaves the counter as it is, so the
                        // next load-more asks for the following page.
                        if (response.getData() != null) {
                            channelItems.addAll(response.getData());
                            channelAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        loadingDialog.dismiss();
                        loadingGroup.setVisibility(View.GONE);
                        // The parameter page shadows the field, hence the qualified name. Example:
                        // loading page 3 fails, the field drops to 2, and the next load-more
                        // raises it back to 3.
                        SeeMoreActivity.this.page = page - 1;
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                        loadingGroup.setVisibility(View.GONE);
                    }
                });
    }

    private void loadPromotePage(int page) {
        final MaterialDialog loadingDialog = createLoadingDialog();
        // Promoted mode follows the same paging, 20 per page, and the same rollback on error as
        // the channel loader.
        ApiClient.getInstance().getPromotedShowtimes(SeeMoreActivity.this, page, 20, new ApiCallback<ProgramListResponse>() {
            @Override
            public void onSuccess(ProgramListResponse response) {
                if (response.getData() != null) {
                    promoteItems.addAll(response.getData());
                    promoteAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable t) {
                loadingDialog.dismiss();
                loadingGroup.setVisibility(View.GONE);
                SeeMoreActivity.this.page = page - 1;
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                loadingGroup.setVisibility(View.GONE);
            }
        });
    }

    private void loadProgramPage(int page) {
        final MaterialDialog loadingDialog = createLoadingDialog();
        // Default mode, used when there is no channel id and the screen is not promoted.
        ApiClient.getInstance().getRecommendedShowtimesByPage(SeeMoreActivity.this, page, 20,
                new ApiCallback<ProgramListResponse>() {
                    @Override
                    public void onSuccess(ProgramListResponse response) {
                        if (response.getData() != null) {
                            programItems.addAll(response.getData());
                            programAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        loadingDialog.dismiss();
                        loadingGroup.setVisibility(View.GONE);
                        SeeMoreActivity.this.page = page - 1;
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                        loadingGroup.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void initViews() {
        if (areViewsBound()) {
            actionText.setVisibility(View.GONE);
            exitButton.setImageResource(R.drawable.ic_arrow_back_black_24dp);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        loadingGroup = (LinearLayout) findViewById(R.id.group_loading);

        recyclerView = (MyDynamicRecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Same precedence as loadPage: promoted first, then no channel id, then a channel.
        if (isPromote) {
            promoteAdapter = new PlanAdapter(this, promoteItems);
            recyclerView.setAdapter(promoteAdapter);
            loadPromotePage(1);
        } else if (channelId == -1) {
            programAdapter = new ScheduleAdapter(this, programItems);
            recyclerView.setAdapter(programAdapter);
            loadProgramPage(1);
        } else {
            channelAdapter = new ScheduleAdapter(this, channelItems);
            recyclerView.setAdapter(channelAdapter);
            loadChannelPage(channelId, 1);
        }
        // Load-more is enabled only after the mode's first page has been requested.
        recyclerView.setLoadMoreEnabled(true, layoutManager);

        recyclerView.setLoadMoreListener(new MyDynamicRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.d("load", "page xxx");
                // Increments before loading; a failed load sets the counter back, so that page is
                // asked for again.
                page++;
                loadPage(page);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_see_more;
    }
}
