/*
 * Turns two broadcasts into work on the host's scheduler. Available trigger URIs lead to a fetch
 * by the frontend, and available batches lead to a client upload job; any other action is ignored.
 */
package measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Hears that trigger URIs or upload batches are available and hands the work to the worker.
public final class AppReceiver extends BroadcastReceiver {
    private final MeasurementHost host;

    public AppReceiver(MeasurementHost host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.google.android.gms.measurement.TRIGGERS_AVAILABLE".equals(action)) {
            host.scheduler.post(host.frontend::fetchTriggerUris);
        } else if ("com.google.android.gms.measurement.BATCHES_AVAILABLE".equals(action)) {
            // The upload delay comes from CLIENT_UPLOAD_DELAY, which is 5000 ms unless an override
            // is set.
            host.scheduler.post(() -> host.uploadScheduler.scheduleUpload((Long) Flags.CLIENT_UPLOAD_DELAY.get(null)));
        }
    }
}
