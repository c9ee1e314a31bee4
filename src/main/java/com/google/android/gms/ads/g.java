package com.google.android.gms.ads;

import android.content.Context;
import android.support.annotation.RequiresPermission;

import com.google.android.gms.internal.acv;
import com.google.android.gms.internal.acx;

public class g {

    public static final class a {
        private acx a;

        final acx a() {
            return this.a;
        }
    }

    @RequiresPermission("android.permission.INTERNET")
    public static void a(Context context, String str) {
        a(context, str, null);
    }

    /**
     * The settings argument may be null; a null delegate is then passed on.
     */
    @Deprecated
    @RequiresPermission("android.permission.INTERNET")
    public static void a(Context context, String str, a settings) {
        acx delegate;
        acv instance = acv.a();
        if (settings == null) {
            delegate = null;
        } else {
            delegate = settings.a();
        }
        // Both overloads end here; the two-argument form is this call with null settings.
        instance.a(context, str, delegate);
    }
}
