// Stand-in for the measurement SDK's remote event handler, implemented by the caller.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

public interface zzdb {
    void zze(String origin, String name, Bundle params, long timestamp) throws RemoteException;
}
