/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here: only the
 * members this app calls. No ad is ever loaded or shown, so every screen takes its no-ad path.
 */
package com.google.android.gms.ads;

/**
 * Ad listener: a() loaded, a(int) failed to load, c() closed. The stand-in never calls them.
 */
public abstract class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void c() {
    }
}
