package com.google.android.gms.ads;

import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.u;
import com.google.android.gms.internal.aci;
import com.google.android.gms.internal.adl;
import com.google.android.gms.internal.arj;
import com.google.android.gms.internal.ik;

@arj
public final class h {
    /**
     * Both b and c are read and written only while holding this lock.
     */
    @Nullable
    private aci b;
    private final Object a = new Object();
    @Nullable
    private a c;

    public static class a {
        public void a() {
        }

        public void a(boolean z) {
        }

        public void b() {
        }

        public void c() {
        }

        public void d() {
        }
    }

    public final aci a() {
        aci current;
        synchronized (this.a) {
            current = this.b;
        }
        return current;
    }

    /**
     * The callbacks are kept in c so they can be applied to a controller set later. If a
     * controller is already present, they are applied now.
     */
    public final void a(a callbacks) {
        u.a(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.a) {
            this.c = callbacks;
            if (this.b != null) {
                try {
                    this.b.a(new adl(callbacks));
                } catch (RemoteException e) {
                    ik.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
                }
            }
        }
    }

    /**
     * Monitors are reentrant, so calling a(this.c) while holding the lock is allowed.
     */
    public final void a(aci controller) {
        synchronized (this.a) {
            this.b = controller;
            if (this.c != null) {
                a(this.c);
            }
        }
    }
}
