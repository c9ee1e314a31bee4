/*
 * Final holder whose single private field is returned by a().
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.aay;
import com.google.android.gms.internal.arj;

@arj
public final class e {
    private aay a;

    public final aay a() {
        return this.a;
    }
}
