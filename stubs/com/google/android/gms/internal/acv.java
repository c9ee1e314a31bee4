/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here: only the
 * members this app calls. No ad is ever loaded or shown, so every screen takes its no-ad path.
 */
package com.google.android.gms.internal;

import android.content.Context;

/**
 * Mobile Ads set-up: with no ad service there is nothing to set up.
 */
public final class acv {
    private static final acv instance = new acv();

    public static acv a() {
        return instance;
    }

    public final void a(Context context, String applicationCode, acx settings) {
    }
}
