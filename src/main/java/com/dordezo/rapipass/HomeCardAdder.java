/*
 * Receives the result of the add-card flow. It records whether the fragment finished its query,
 * removes the fragment and re-enables the home screen, then appends a non-null card to
 * HomeActivity.items and animates its insertion. An interstitial is shown afterwards whenever the
 * query completed, even if no card was added.
 */
package com.dordezo.rapipass;

import androidx.recyclerview.widget.RecyclerView;

import com.dordezo.models.Tarjetas;

import java.util.Objects;

/**
 * Takes the card added through CardFragment and puts it into HomeActivity's list.
 */
public final class HomeCardAdder implements ItemMarker {

    public final HomeActivity activity;

    public HomeCardAdder(HomeActivity activity) {
        this.activity = activity;
    }

    public void addCard(Tarjetas tarjetas) {
        HomeActivity ctx = activity;
        boolean queryCompleted = ((CardFragment) ctx.cfragment).hasCompletedQuery();

        HomeActivity.removeCardFragment(ctx);
        HomeActivity.enableHomeElementsFor(ctx);

        if (tarjetas != null) {
            ctx.items.add(tarjetas);
            HomeActivity.markBackgroundFor(ctx);
            RecyclerView.ItemAnimator animator = HomeActivity.getListCards(ctx).getItemAnimator();
            // Throws NullPointerException if the list has no item animator, before any adapter
            // notification.
            Objects.requireNonNull(animator);
            animator.setRemoveDuration(150L);
            // The new card is last, so its index is size minus 1; with three cards after the add,
            // row 2 is announced.
            HomeActivity.getCardAdapter(ctx).notifyItemInserted(ctx.items.size() - 1);
            ctx.invalidateOptionsMenu();
        }

        if (queryCompleted) {
            HomeActivity.getAdsService(ctx).showInterstitial(ctx);
        }
    }
}
