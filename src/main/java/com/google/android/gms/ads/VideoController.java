/*
 * Keeps an optional aci controller and the last VideoLifecycleCallbacks under one lock, and
 * whichever of the two arrives second triggers the hookup. Setting callbacks applies them to a
 * controller that is already present, and setting a controller applies the stored callbacks again.
 * a() returns a snapshot read under the same lock.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.u;
import com.google.android.gms.internal.aci;
import com.google.android.gms.internal.adl;
import com.google.android.gms.internal.arj;
import com.google.android.gms.internal.ik;

@arj
public final class VideoController {
    /**
     * Both controller and callbacks are read and written only while holding this lock.
     */
    @Nullable
    private aci controller;
    private final Object lock = new Object();
    @Nullable
    private VideoLifecycleCallbacks callbacks;

    /**
     * Every method is an empty default, so a subclass overrides only what it needs.
     */
    public static class VideoLifecycleCallbacks {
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
        synchronized (this.lock) {
            current = this.controller;
        }
        return current;
    }

    /**
     * The callbacks are kept so they can be applied to a controller set later. If a controller is
     * already present, they are applied now.
     */
    public final void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        u.a(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.lock) {
            this.callbacks = callbacks;
            if (this.controller != null) {
                try {
                    // A fresh adl wrapper is made on each call, including each re-apply from
                    // a(aci).
                    this.controller.a(new adl(callbacks));
                } catch (RemoteException e) {
                    ik.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
                }
            }
        }
    }

    /**
     * Monitors are reentrant, so calling setVideoLifecycleCallbacks while holding the lock is
     * allowed.
     */
    public final void a(aci controller) {
        synchronized (this.lock) {
            this.controller = controller;
            if (this.callbacks != null) {
                setVideoLifecycleCallbacks(this.callbacks);
            }
        }
    }
}
