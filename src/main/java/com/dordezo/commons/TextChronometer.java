/*
 * Shows how long ago a stored instant was, as text in the largest whole unit, and keeps it current
 * while the view is on screen. setTime stores the instant and redraws at once. onAttachedToWindow
 * starts the tick right away on the main-thread handler, and onDetachedFromWindow removes any
 * pending tick from that same handler. Both methods share the public handler and tickRunnable
 * fields.
 */
package com.dordezo.commons;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dordezo.rapipass.StringIds;

import app.appset.ActionRunnable;

/**
 * Shows how long ago the time given to setTime was ("Hace 5 minutos"), updated every second while
 * the view is attached. ActionRunnable kind 3 is the tick.
 */
public class TextChronometer extends TextView {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable tickRunnable = new ActionRunnable(this, 3);
    private long time;

    public TextChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(long time) {
        this.time = time;
        updateText();
    }

    public void updateText() {
        // Elapsed whole seconds, clamped at 0, so an instant in the future reads as just now
        // instead of a negative count.
        long seconds = Math.max(0, (System.currentTimeMillis() - time) / 1000);
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        long count;
        int unit;
        // Picks the largest nonzero unit by integer division. For example, 5400 seconds gives
        // minutes 90, hours 1 and days 0, so it shows 1 with the singular hour word. 119 seconds
        // shows 1 minute.
        if (days > 0) {
            count = days;
            unit = days == 1 ? StringIds.general_day : StringIds.general_days;
        } else if (hours > 0) {
            count = hours;
            unit = hours == 1 ? StringIds.general_hour : StringIds.general_hours;
        } else if (minutes > 0) {
            count = minutes;
            unit = minutes == 1 ? StringIds.general_minute : StringIds.general_minutes;
        } else if (seconds > 0) {
            count = seconds;
            unit = seconds == 1 ? StringIds.general_second : StringIds.general_seconds;
        } else {
            setText(getContext().getString(StringIds.general_momentAgo));
            return;
        }
        setText(getContext().getString(StringIds.general_timeAgo_, count, getContext().getString(unit)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any tick still queued on handler before running one at once, so the text is
        // current as soon as the view appears.
        handler.removeCallbacks(tickRunnable);
        tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }
}
