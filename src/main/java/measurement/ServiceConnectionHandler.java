/*
 * Receives the ServiceClient's binding callbacks, which Android delivers on the main thread, and
 * reposts each to the scheduler so the client's state changes on the worker. A connection runs
 * onConnected there. A disconnection becomes a kind-14 task. A died binding, a non-local binder or
 * a failed bind becomes a kind-15 task carrying a ConnectionOutcome.
 */
package measurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.tasks.TaskRunnable;
import common.ConnectionOutcome;

// The ServiceClient's binding callbacks, handed on to the worker.
public final class ServiceConnectionHandler implements ServiceConnection {
    public final ServiceClient client;

    public ServiceConnectionHandler(ServiceClient client) {
        this.client = client;
    }

    private void post(Runnable task) {
        ((MeasurementHost) client.host).scheduler.post(task);
    }

    // Only a local ControllerBinder is a MeasurementService.
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A binder from another process is a proxy, not a ControllerBinder, so it is treated as a
        // missing service.
        if (binder instanceof ControllerBinder) {
            post(() -> client.onConnected((ControllerBinder) binder));
        } else {
            onConnectionFailed(ConnectionOutcome.SERVICE_MISSING);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        post(new TaskRunnable(14, this, name));
    }

    @Override
    public void onBindingDied(ComponentName name) {
        onConnectionFailed(ConnectionOutcome.BINDING_DIED);
    }

    public void onConnectionFailed(int errorCode) {
        post(new TaskRunnable(15, this, new ConnectionOutcome(errorCode)));
    }
}
