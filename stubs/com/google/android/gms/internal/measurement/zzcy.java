// Stand-in for the measurement SDK's remote result receiver, implemented by the caller.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

public interface zzcy {
    void zze(Bundle result) throws RemoteException;
}
