/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here: only the
 * members this app calls. No ad is ever loaded or shown, so every screen takes its no-ad path.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The named form of f.
 */
public class InterstitialAd {
    private final f ad;

    public InterstitialAd(Context context) {
        ad = new f(context);
    }

    public void setAdUnitId(String adUnitId) {
        ad.a(adUnitId);
    }

    public void loadAd(AdRequest request) {
        ad.a(request);
    }

    public void setAdListener(AdListener listener) {
        ad.a(listener);
    }

    public void show() {
        ad.a();
    }
}
