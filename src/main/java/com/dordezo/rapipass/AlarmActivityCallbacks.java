/*
 * Bridges two AndroidX callback interfaces to static handlers on AlarmActivity, passing along the
 * activity captured at construction. The permission request result is cast to Boolean before it is
 * forwarded, and insets handling returns whatever AlarmActivity.applyWindowInsets returns.
 */
package com.dordezo.rapipass;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Callbacks for AlarmActivity:
 * - Activity result callback
 * - Window insets listener
 */
public final class AlarmActivityCallbacks implements ActivityResultCallback, OnApplyWindowInsetsListener {

    public final AlarmActivity activity;

    public AlarmActivityCallbacks(AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object result) {
        // The raw ActivityResultCallback delivers an Object, so a result that is not a Boolean
        // throws ClassCastException here.
        Boolean isGranted = (Boolean) result;
        AlarmActivity.onNotificationPermissionResult(activity, isGranted);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(
            View view, WindowInsetsCompat insets) {
        return AlarmActivity.applyWindowInsets(activity, view, insets);
    }
}
