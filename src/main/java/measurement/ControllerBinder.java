package measurement;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

import app.tasks.TaskRunnable;

// The measurement service's side: each call goes to its UploadController, on the worker thread.
public final class ControllerBinder extends Binder implements MeasurementService {
    public final UploadController controller;

    public ControllerBinder(UploadController controller) {
        this.controller = controller;
    }

    // Calls before the controller's start-up (kind 18) has finished cannot be served. A call with
    // an AppInfo keeps the app's record current.
    private UploadController ready(AppInfo appInfo) throws RemoteException {
        if (!controller.ready.get()) {
            throw new RemoteException("UploadController is not initialized");
        }
        if (appInfo != null) {
            controller.storeAppInfo(appInfo);
        }
        return controller;
    }

    @Override
    public void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName) throws RemoteException {
        ready(null).sessions.setCurrentScreen(packageName, new ScreenInfo(screenId, screenName, screenClass));
    }

    @Override
    public void updateConsent(AppInfo appInfo) throws RemoteException {
        ready(null).auditor.recordConsent(appInfo);
    }

    @Override
    public void updateAppInfo(AppInfo appInfo) throws RemoteException {
        ready(appInfo);
    }

    @Override
    public String getAppInstanceId(AppInfo appInfo) throws RemoteException {
        return ready(appInfo).sessions.getAppInstanceId(appInfo.appId);
    }

    @Override
    public void setDefaultParameters(Bundle params, AppInfo appInfo) throws RemoteException {
        ready(appInfo).eventFilters.setDefaultParameters(appInfo.appId, params);
    }

    @Override
    public List<TriggerUri> getTriggerUris(AppInfo appInfo) throws RemoteException {
        return ready(appInfo).getTriggerUris(appInfo.appId);
    }

    // Conditional user properties are applied on the worker (kind 6).
    public void setConditionalProperty(ConditionalProperty property) {
        controller.getScheduler().post(new TaskRunnable(6, this, property));
    }
}
