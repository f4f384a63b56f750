package com.dordezo.rapipass;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView scroll listener for HomeActivity.
 * Hides FAB and satellite buttons when scrolling down, shows FAB when scrolling up.
 */
public final class HomeScrollListener extends RecyclerView.OnScrollListener {

    public final HomeActivity activity;

    public HomeScrollListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        HomeActivity ctx = activity;

        // A dy of 0, which RecyclerView reports after layout, changes nothing.
        if (dy > 0) {
            // Scrolling down -- hide FAB and satellite buttons
            HomeActivity.getFabMain(ctx).hide();
            // The satellite containers are only hidden here. Scrolling up brings back the FAB
            // alone, and they stay GONE.
            HomeActivity.getContainerMetro(ctx).setVisibility(View.GONE);
            HomeActivity.getContainerPanapass(ctx).setVisibility(View.GONE);
        } else if (dy < 0) {
            // Scrolling up -- show FAB
            HomeActivity.getFabMain(ctx).show();
        }
    }
}
