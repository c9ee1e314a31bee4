/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here: only the
 * members this app calls. No ad is ever loaded or shown, so every screen takes its no-ad path.
 */
package com.google.android.gms.ads;

/**
 * The stand-in never calls these.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
