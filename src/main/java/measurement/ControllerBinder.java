package measurement;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

import app.tasks.TaskRunnable;

// The measurement service's side: calls go to its UploadController on the worker.
public final class ControllerBinder extends Binder implements MeasurementService {
    public final UploadController controller;

    public ControllerBinder(UploadController controller) {
        this.controller = controller;
    }

    // Nothing is served before the controller's start-up (kind 18). A call with an AppInfo stores it.
    private UploadController ready(AppInfo app) throws RemoteException {
        if (!controller.ready.get()) {
            throw new RemoteException("UploadController is not initialized");
        }
        if (app != null) {
            controller.storeAppInfo(app);
        }
        return controller;
    }

    @Override
    public void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName) throws RemoteException {
        ready(null).sessions.screens.put(packageName, new ScreenInfo(screenId, screenName, screenClass));
    }

    @Override
    public void updateConsent(AppInfo app) throws RemoteException {
        ready(null).auditor.recordConsent(app);
    }

    @Override
    public void updateAppInfo(AppInfo app) throws RemoteException {
        ready(app);
    }

    @Override
    public String getAppInstanceId(AppInfo app) throws RemoteException {
        return ready(app).sessions.getAppInstanceId(app.appId);
    }

    @Override
    public void setDefaultParameters(Bundle params, AppInfo app) throws RemoteException {
        ready(app).eventFilters.setDefaultParameters(app.appId, params);
    }

    @Override
    public List<TriggerUri> getTriggerUris(AppInfo app) throws RemoteException {
        return ready(app).getTriggerUris(app.appId);
    }

    // Conditional user properties are applied on the worker (kind 6).
    public void setConditionalProperty(ConditionalProperty property) {
        controller.getScheduler().post(new TaskRunnable(6, this, property));
    }
}
