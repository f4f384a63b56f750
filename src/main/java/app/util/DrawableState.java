/*
 * Holds a configuration mask and an intrinsic size that drawables can share, and hands out new
 * StateDrawable instances built on this state.
 */
package app.util;

import android.graphics.drawable.Drawable;

public final class DrawableState extends Drawable.ConstantState {
    public int changingConfigurations;

    public int intrinsicSize;

    @Override
    public final int getChangingConfigurations() {
        return changingConfigurations;
    }

    @Override
    public final Drawable newDrawable() {
        return new StateDrawable(this);
    }
}
