/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here: only the
 * members this app calls. No ad is ever loaded or shown, so every screen takes its no-ad path.
 */
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Interstitial ad: a load delivers no ad, and show has nothing to show.
 */
public final class acu {
    public acu(Context context) {
    }

    public final void a() {
    }

    public final void a(AdListener listener) {
    }

    public final void a(aac listener) {
    }

    public final void a(AdRequest request) {
    }

    public final void a(com.google.android.gms.ads.reward.c listener) {
    }

    public final void a(String adUnitId) {
    }

    public final void a(boolean enabled) {
    }

    public final void b(boolean enabled) {
    }
}
