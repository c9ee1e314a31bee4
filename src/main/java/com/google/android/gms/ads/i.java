/*
 * Copies the two boolean fields of a zzmd into final fields at construction and returns them
 * through a() and b().
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.arj;
import com.google.android.gms.internal.zzmd;

@arj
public final class i {
    private final boolean a;
    private final boolean b;

    public i(zzmd options) {
        this.a = options.a;
        this.b = options.b;
    }

    public final boolean a() {
        return this.a;
    }

    public final boolean b() {
        return this.b;
    }
}
