package measurement;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicReference;

import app.tasks.TaskRunnable;

// A call to the measurement service, run once connected. Kinds: 1 consent update, 2 app instance id
// (arg: the AtomicReference to fill), 3 default parameters (arg: the Bundle), 4 app info, 5 trigger
// URIs (arg: the frontend, which gets them through kind 8).
public class ServiceClientTask implements Runnable {
    private final ServiceClient client;
    private final int kind;
    private final AppInfo appInfo;
    private final Object arg;

    public ServiceClientTask(ServiceClient client, int kind) {
        this(client, kind, null, null);
    }

    ServiceClientTask(ServiceClient client, int kind, AppInfo appInfo, Object arg) {
        this.client = client;
        this.kind = kind;
        this.appInfo = appInfo;
        this.arg = arg;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        MeasurementHost host = (MeasurementHost) client.host;
        MeasurementService service = client.service;
        try {
            switch (kind) {
                case 1:
                    service.updateConsent(client.createAppInfo(true));
                    break;
                case 2:
                    String id = service.getAppInstanceId(appInfo);
                    ((AtomicReference<String>) arg).set(id);
                    host.frontend.cachedAppInstanceId.set(id);
                    host.preferences.appInstanceId.set(id);
                    break;
                case 3:
                    service.setDefaultParameters((Bundle) arg, appInfo);
                    break;
                case 4:
                    service.updateAppInfo(appInfo);
                    break;
                default:
                    host.scheduler.post(new TaskRunnable(8, service.getTriggerUris(appInfo), arg));
            }
            // A call with an AppInfo tells the service about the app.
            client.appKnown |= appInfo != null;
            client.onServiceCallCompleted();
        } catch (RemoteException e) {
            host.log.error.log(e, "Failed to call the measurement service. kind " + kind);
        }
    }
}
