package app.tasks;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.measurement.zzdb;

import measurement.AnalyticsFrontend;
import measurement.EventInterceptor;
import measurement.MeasurementHost;
import measurement.TriggerUri;

// The outcome of a trigger URI registration (kind 19), or, around a remote event handler, an event
// interceptor (kind 12).
public final class MeasurementCallback implements EventInterceptor {
    public final Object owner;
    public final Object triggerUri;

    public MeasurementCallback(Object owner, Object triggerUri) {
        this.owner = owner;
        this.triggerUri = triggerUri;
    }

    // Records the registered URI's time as the newest of its source.
    public void complete() {
        TriggerUri uri = (TriggerUri) triggerUri;
        MeasurementHost host = (MeasurementHost) ((AnalyticsFrontend) owner).host;
        host.preferences.setTriggerUriTimestamp(uri.source, uri.timestamp);
    }

    // A failed registration frees the frontend, doubles its backoff and fetches again after it.
    public void onFailure(Throwable failure) {
        AnalyticsFrontend frontend = (AnalyticsFrontend) owner;
        MeasurementHost host = (MeasurementHost) frontend.host;
        host.log.warning.log("Failed to register trigger URI. uri, exception", triggerUri, failure);
        frontend.registeringTriggerUri = false;
        frontend.triggerBackoff *= 2;
        if (frontend.triggerUriTask != null) {
            frontend.triggerUriTask.schedule(frontend.triggerBackoff * 1000L);
        }
    }

    @Override
    public void interceptEvent(String origin, String name, Bundle params, long timestamp) {
        try {
            ((zzdb) owner).zze(origin, name, params, timestamp);
        } catch (RemoteException e) {
            Log.w("FA", "Event interceptor is not reachable", e);
        }
    }

    @Override
    public String toString() {
        return "MeasurementCallback{" + triggerUri + "}";
    }
}
