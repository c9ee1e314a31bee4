package com.google.android.gms.ads;

import android.content.Context;
import android.support.annotation.RequiresPermission;

import com.google.android.gms.common.internal.u;
import com.google.android.gms.internal.aac;
import com.google.android.gms.internal.acu;

public final class f {
    private final acu a;

    public f(Context context) {
        this.a = new acu(context);
        u.a(context, "Context cannot be null");
    }

    public final void a() {
        this.a.a();
    }

    /**
     * A non-null listener that is also an aac is registered twice: once as a listener and once as
     * an aac.
     */
    public final void a(a_2 listener) {
        this.a.a(listener);
        if (listener != null && (listener instanceof aac)) {
            this.a.a((aac) listener);
        } else if (listener == null) {
            this.a.a((aac) null);
        }
    }

    @RequiresPermission("android.permission.INTERNET")
    public final void a(c request) {
        this.a.a(request.a());
    }

    public final void a(com.google.android.gms.ads.reward.c rewardListener) {
        this.a.a(rewardListener);
    }

    public final void a(String str) {
        this.a.a(str);
    }

    public final void a(boolean enabled) {
        this.a.a(enabled);
    }

    public final void b(boolean enabled) {
        this.a.b(enabled);
    }
}
