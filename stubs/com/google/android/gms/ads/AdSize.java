// Stand-in for the Google Mobile Ads SDK's ad size (not served here): the height in dp.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * The SDK's BANNER is 320 by 50 dp; only height kept.
     */
    public static final AdSize BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
