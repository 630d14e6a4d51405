// Stand-in for the measurement SDK's dynamite service: holds the host and defers calls to its worker.
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.zzdb;

import app.tasks.MeasurementCallback;
import app.tasks.TaskRunnable;
import measurement.MeasurementHost;

public final class AppMeasurementDynamiteService {
    public final MeasurementHost host;

    public AppMeasurementDynamiteService(MeasurementHost host) {
        this.host = host;
    }

    // The deferred setEventInterceptor call (kind 4): the handler becomes the event interceptor on the
    // worker; a null handler clears it.
    public static void setEventInterceptor(AppMeasurementDynamiteService service, zzdb handler) {
        MeasurementCallback interceptor = handler == null ? null : new MeasurementCallback(handler, null);
        service.host.scheduler.post(new TaskRunnable(12, service, interceptor));
    }
}
