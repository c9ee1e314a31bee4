/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here: only the
 * members this app calls. No ad is ever loaded or shown, so every screen takes its no-ad path.
 */
package com.google.android.gms.common.internal;

public final class u {
    /**
     * Returns the reference; a null one throws NullPointerException with the message.
     */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
