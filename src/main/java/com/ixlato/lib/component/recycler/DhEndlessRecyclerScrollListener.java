/*
 * Asks for the next page through onLoadMore when a list driven by a LinearLayoutManager scrolls
 * near its end. A request stays open, through the loading flag, until the item count grows past
 * the last recorded total, and only then can another page be asked for.
 */
package com.ixlato.lib.component.recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Endless loader implementation for RecyclerView, using {@link LinearLayoutManager}.
 */
public abstract class DhEndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {

    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * The number of items left below the visible ones at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private int currentPage = 1;

    private LinearLayoutManager mLinearLayoutManager;

    public DhEndlessRecyclerScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        int visibleItemCount = view.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // The first scroll with items present clears the initial loading state, and each later
        // growth in the item count ends the pending request.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // With 20 items, 5 visible and a threshold of 5, this fires once the first visible
        // position reaches 10 (20 - 5 <= 10 + 5).
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && totalItemCount > 0) {
            currentPage++;

            onLoadMore(currentPage);

            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage);

    public void invalidateScrollListener() {
        previousTotal = 0;
        loading = true;
        // currentPage becomes 1, as the caller reloads page 1, so the next trigger asks for page 2.
        currentPage = 1;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

}
