/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here: only the
 * members this app calls. No ad is ever loaded or shown, so every screen takes its no-ad path.
 */
package com.google.android.gms.ads;

/**
 * An ad request; c.a builds one.
 */
public class c {
    public static class a {
        public c a() {
            return new c();
        }
    }

    final c a() {
        return this;
    }
}
