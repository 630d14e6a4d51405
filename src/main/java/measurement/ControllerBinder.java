/*
 * Serves measurement service calls by running each one as a task on the UploadController's worker
 * and blocking the binder thread until that task ends. Work that needs an app records its AppInfo
 * first within the same task. Failures, and calls made before the controller is ready, reach the
 * caller as RemoteException.
 */
package measurement;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.Function;

import app.tasks.TaskRunnable;

// The measurement service's side: calls go to its UploadController on its worker.
public final class ControllerBinder extends Binder implements MeasurementService {
    public final UploadController controller;

    public ControllerBinder(UploadController controller) {
        this.controller = controller;
    }

    // Nothing is served before the controller's start-up (kind 18). The call waits for its work on the
    // controller's worker; a call with an AppInfo stores it first.
    private <T> T call(AppInfo app, Function<UploadController, T> work) throws RemoteException {
        if (!controller.ready.get()) {
            throw new RemoteException("UploadController is not initialized");
        }
        // Storing the AppInfo inside the task puts it in order with the work on the worker, ahead
        // of the work itself.
        FutureTask<T> task = new FutureTask<>(() -> {
            if (app != null) {
                controller.storeAppInfo(app);
            }
            return work.apply(controller);
        });
        controller.getScheduler().post(task);
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            // Exceptions thrown by the work arrive wrapped in ExecutionException, and only the
            // cause's string form goes back to the caller.
            throw new RemoteException(String.valueOf(e.getCause()));
        }
    }

    @Override
    public void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName) throws RemoteException {
        // Records the screen under its package name, and no AppInfo is stored for this call.
        call(null, c -> c.sessions.screens.put(packageName, new ScreenInfo(screenId, screenName, screenClass)));
    }

    @Override
    public void updateConsent(AppInfo app) throws RemoteException {
        // The AppInfo is given only to the consent auditor here and is not stored as the app's
        // info.
        call(null, c -> c.auditor.recordConsent(app));
    }

    @Override
    public void updateAppInfo(AppInfo app) throws RemoteException {
        // No work of its own: the call exists to store the AppInfo on the worker.
        call(app, c -> null);
    }

    @Override
    public String getAppInstanceId(AppInfo app) throws RemoteException {
        return call(app, c -> c.sessions.getAppInstanceId(app.appId));
    }

    @Override
    public void setDefaultParameters(Bundle params, AppInfo app) throws RemoteException {
        call(app, c -> {
            c.eventFilters.setDefaultParameters(app.appId, params);
            return null;
        });
    }

    @Override
    public List<TriggerUri> getTriggerUris(AppInfo app) throws RemoteException {
        return call(app, c -> c.getTriggerUris(app.appId));
    }

    // Conditional user properties are applied on the worker (kind 6).
    public void setConditionalProperty(ConditionalProperty property) {
        // Unlike the other calls, this one neither checks readiness nor waits; it only queues the
        // task.
        controller.getScheduler().post(new TaskRunnable(6, this, property));
    }
}
