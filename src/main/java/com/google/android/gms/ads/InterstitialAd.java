/*
 * Every method forwards to the single acu delegate created from the context, so the delegate keeps
 * all state. The only logic this class adds is the split of the listener in setAdListener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.support.annotation.RequiresPermission;

import com.google.android.gms.common.internal.u;
import com.google.android.gms.internal.aac;
import com.google.android.gms.internal.acu;

public final class InterstitialAd {
    private final acu delegate;

    public InterstitialAd(Context context) {
        this.delegate = new acu(context);
        u.a(context, "Context cannot be null");
    }

    public final void show() {
        this.delegate.a();
    }

    /**
     * A non-null listener that is also an aac is registered twice: once as a listener and once as
     * an aac.
     */
    public final void setAdListener(AdListener listener) {
        this.delegate.a(listener);
        // For a non-null listener that is not an aac, the aac registration is left as it was; only
        // null clears it.
        if (listener != null && (listener instanceof aac)) {
            this.delegate.a((aac) listener);
        } else if (listener == null) {
            this.delegate.a((aac) null);
        }
    }

    @RequiresPermission("android.permission.INTERNET")
    public final void loadAd(AdRequest request) {
        // A null request throws NullPointerException here, before anything reaches the delegate.
        this.delegate.a(request.a());
    }

    public final void a(com.google.android.gms.ads.reward.c rewardListener) {
        this.delegate.a(rewardListener);
    }

    public final void setAdUnitId(String adUnitId) {
        this.delegate.a(adUnitId);
    }

    public final void a(boolean enabled) {
        this.delegate.a(enabled);
    }

    public final void b(boolean enabled) {
        this.delegate.b(enabled);
    }
}
