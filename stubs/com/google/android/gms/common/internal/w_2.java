// Stand-in for gms's shrunk request data: a Parcelable string.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class w_2 implements Parcelable {
    public final String data;

    public w_2(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
    }
}
