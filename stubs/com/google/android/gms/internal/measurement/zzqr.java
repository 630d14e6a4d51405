// Stand-in for a compiled feature-flag accessor of the measurement SDK: answers whether the flag is on.
package com.google.android.gms.internal.measurement;

public final class zzqr {
    public static volatile boolean enabled = true;

    private zzqr() {
    }

    public static boolean zzb() {
        return enabled;
    }
}
