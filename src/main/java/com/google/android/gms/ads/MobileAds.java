/*
 * Static entry point that passes the context, the application code and an optional settings
 * delegate to the shared acv instance; the two-argument initialize supplies null settings.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.support.annotation.RequiresPermission;

import com.google.android.gms.internal.acv;
import com.google.android.gms.internal.acx;

public class MobileAds {

    public static final class Settings {
        private acx delegate;

        final acx a() {
            return this.delegate;
        }
    }

    @RequiresPermission("android.permission.INTERNET")
    public static void initialize(Context context, String applicationCode) {
        // Not marked deprecated, unlike the overload it calls.
        initialize(context, applicationCode, null);
    }

    /**
     * The settings argument may be null; a null delegate is then passed on.
     */
    @Deprecated
    @RequiresPermission("android.permission.INTERNET")
    public static void initialize(Context context, String applicationCode, Settings settings) {
        acx delegate;
        acv instance = acv.a();
        if (settings == null) {
            delegate = null;
        } else {
            // Unwraps the acx kept in the settings object through its package-private accessor.
            delegate = settings.a();
        }
        // Both overloads end here; the two-argument form is this call with null settings.
        instance.a(context, applicationCode, delegate);
    }
}
