package remote;

import android.os.IBinder;
import android.os.IInterface;

// A client connected to a remote service over its binder.
public class RemoteClient {
    public final IInterface service;

    public RemoteClient(IBinder binder, String descriptor) {
        service = new RemoteService(binder, descriptor);
    }
}
