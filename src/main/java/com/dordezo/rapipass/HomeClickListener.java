/*
 * Routes a click on a HomeActivity view to one of four static HomeActivity handlers, chosen by the
 * index fixed at construction, passing the activity and the clicked view.
 */
package com.dordezo.rapipass;

import android.view.View;

/**
 * Click listener for HomeActivity views.
 * Routes to the appropriate method based on the view index.
 */
public final class HomeClickListener implements View.OnClickListener {

    public final int index;
    public final HomeActivity activity;

    public HomeClickListener(HomeActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                HomeActivity.onFabMainClick(activity, view);
                break;
            case 1:
                HomeActivity.onMetroClick(activity, view);
                break;
            case 2:
                HomeActivity.onPanapassClick(activity, view);
                break;
            // Every index other than 0, 1 and 2 opens the add-widget handler, so a new view needs
            // its own case above this one.
            default:
                HomeActivity.onAddWidgetClick(activity, view);
                break;
        }
    }
}
