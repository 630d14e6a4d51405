// Stand-in for gms's parcel helper: writes a Parcelable after a presence flag.
package com.google.android.gms.internal.base;

import android.os.Parcel;
import android.os.Parcelable;

public final class zac {
    private zac() {
    }

    public static void zac(Parcel parcel, Parcelable value) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, 0);
    }
}
