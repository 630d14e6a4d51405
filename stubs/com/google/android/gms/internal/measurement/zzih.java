// Stand-in for the measurement SDK's client upload eligibility values.
package com.google.android.gms.internal.measurement;

public enum zzih {
    CLIENT_UPLOAD_ELIGIBLE, SERVICE_NOT_DECLARED
}
