/*
 * When the process starts, before any activity, initializes Mobile Ads with an AdsInitListener and
 * then passes the application context to init.
 */
package com.dordezo.rapipass;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class RapipassApplication extends Application {
    public static final int initialCode = 0;

    @Override
    public final void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new AdsInitListener(1));
        android.support.v4.media.c.init(getApplicationContext());
    }
}
