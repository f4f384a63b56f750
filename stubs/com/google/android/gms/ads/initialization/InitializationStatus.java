// Stand-in for the Google Mobile Ads SDK's initialisation status (not served here).
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
