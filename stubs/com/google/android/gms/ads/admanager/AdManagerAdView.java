// Stand-in for the Google Mobile Ads SDK's banner view (not served here): a plain placeholder, a
// coloured strip with the word "Anuncio".
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public final class AdManagerAdView extends TextView {

    public AdManagerAdView(Context context) {
        super(context);
        setText("Anuncio");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSizes(AdSize... sizes) {
        setMinHeight(Math.round(sizes[0].getHeight() * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Requests and shows nothing, unlike the SDK, which loads an ad into the view.
     */
    public void loadAd(AdRequest request) {
    }
}
