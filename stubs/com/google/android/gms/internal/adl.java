/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here: only the
 * members this app calls. No ad is ever loaded or shown, so every screen takes its no-ad path.
 */
package com.google.android.gms.internal;

import com.google.android.gms.ads.VideoController;

/**
 * Video lifecycle callbacks handed to a video controller.
 */
public final class adl {
    private final VideoController.VideoLifecycleCallbacks callbacks;

    public adl(VideoController.VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
