// Stand-in for the Google Mobile Ads SDK's internal ad request parcel (not served here).
package com.google.android.gms.ads.internal.client;

public final class zzr {
    public boolean zzd;
    public boolean zzi;
    public boolean zzh;
    public int zzf_2;
    public int zzc_2;
}
