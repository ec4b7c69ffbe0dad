// Stand-in for a RecyclerView library with load-more: a support RecyclerView that calls its
// load-more listener when the user scrolls to the last item.
package com.desai.vatsal.myrecylerviewlibrary;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyDynamicRecyclerView extends RecyclerView {

    /**
     * Told when the list has been scrolled to its last item.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private boolean loadMoreEnabled;
    private LinearLayoutManager loadMoreLayoutManager;
    private OnLoadMoreListener loadMoreListener;
    // Item count at the last call, so one end of the list is reported once until items are added
    private int calledAtCount = -1;

    public MyDynamicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx > 0 || dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    /**
     * Turns load-more on or off, watching the given layout manager for the last visible item.
     */
    public void setLoadMoreEnabled(boolean enabled, LinearLayoutManager layoutManager) {
        this.loadMoreEnabled = enabled;
        this.loadMoreLayoutManager = layoutManager;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || loadMoreListener == null || loadMoreLayoutManager == null) {
            return;
        }
        int itemCount = loadMoreLayoutManager.getItemCount();
        if (itemCount > 0 && itemCount != calledAtCount
                && loadMoreLayoutManager.findLastVisibleItemPosition() == itemCount - 1) {
            calledAtCount = itemCount;
            loadMoreListener.onLoadMore();
        }
    }
}
