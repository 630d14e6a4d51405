/*
 * Runs on the worker once ServiceClient has a service, so it reads client.service when it runs,
 * not when it is created. A successful call stamps the client's last call time; a RemoteException
 * is logged and the stamp is skipped.
 */
package measurement;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicReference;

import app.tasks.TaskRunnable;

// A service call run once connected. Kinds: 1 consent update, 2 app instance id (into arg),
// 3 default parameters (arg), 4 app info, 5 trigger URIs (to the frontend arg, by kind 8).
public class ServiceClientTask implements Runnable {
    private final ServiceClient client;
    private final int kind;
    private final AppInfo app;
    private final Object arg;

    public ServiceClientTask(ServiceClient client, int kind) {
        this(client, kind, null, null);
    }

    ServiceClientTask(ServiceClient client, int kind, AppInfo app, Object arg) {
        this.client = client;
        this.kind = kind;
        this.app = app;
        this.arg = arg;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        MeasurementHost host = (MeasurementHost) client.host;
        MeasurementService service = client.service;
        try {
            if (kind == 1) {
                // Builds a fresh AppInfo with the consent signal at run time instead of using the
                // stored app, which the two-argument constructor leaves null.
                service.updateConsent(client.createAppInfo(true));
            } else if (kind == 2) {
                // The id goes to three places: the caller's reference, the frontend's cache and
                // the stored preference.
                String id = service.getAppInstanceId(app);
                ((AtomicReference<String>) arg).set(id);
                host.frontend.cachedAppInstanceId.set(id);
                host.preferences.appInstanceId.set(id);
            } else if (kind == 3) {
                service.setDefaultParameters((Bundle) arg, app);
            } else if (kind == 4) {
                service.updateAppInfo(app);
            } else {
                // Any kind other than 1 to 4 lands here. The result goes back through a kind-8
                // task on the scheduler, so the frontend handles it in a later worker task.
                host.scheduler.post(new TaskRunnable(8, service.getTriggerUris(app), arg));
            }
            // Reached only when the call above returned without throwing.
            client.onServiceCallCompleted();
        } catch (RemoteException e) {
            host.log.error.log(e, "Failed to call the service. kind " + kind);
        }
    }
}
