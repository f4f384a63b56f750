package com.dordezo.rapipass;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe refresh listener for HomeActivity.
 * Refreshes card balances when user pulls down to refresh.
 */
public final class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final HomeActivity activity;

    public HomeRefreshListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        HomeActivity ctx = activity;

        // An empty list sends no request, so no callback would stop the spinner. It has to be
        // stopped here.
        if (!ctx.items.isEmpty()) {
            // Refresh all cards
            ctx.pendingRefreshes = ctx.items.size();
            for (int i = 0; i < ctx.items.size(); i++) {
                // One request per card, keyed by its position at this moment. Responses find their
                // card by that index.
                HomeActivity.cardRequestFor(ctx, i);
            }
        } else {
            // If there are no cards left, stop refreshing
            HomeActivity.getSwipeLayout(ctx).setRefreshing(false);
        }
    }
}
