/*
 * Points the Robolectric application's package meta-data at a given bundle and constructs a
 * MeasurementHost on it. It then blocks until a read of startupCompleted on the host's scheduler
 * returns true, and fails otherwise. call wraps any work in a FutureTask posted to that scheduler
 * and returns its result.
 */
package measurement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.robolectric.RuntimeEnvironment;

// Builds started hosts on the test app and runs work on their worker.
final class TestHosts {
    private TestHosts() {
    }

    static Application app(Bundle metaData) {
        Application app = RuntimeEnvironment.getApplication();
        // Replaces the package's meta-data, where the tests place their manifest settings.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        return app;
    }

    static MeasurementHost started(Bundle metaData) throws Exception {
        return started(metaData, new InitConfig(null, null, null));
    }

    static MeasurementHost started(Bundle metaData, InitConfig config) throws Exception {
        Application app = app(metaData);
        // Clearing startup_completed first means the check below sees the flag set by this start,
        // not by an earlier one. commit writes it synchronously.
        app.getSharedPreferences("com.google.android.gms.measurement.prefs", 0).edit().remove("startup_completed").commit();
        MeasurementHost host = new MeasurementHost(app, config);
        // The flag is read on the host's scheduler, after the start-up work the constructor posted
        // there.
        if (!call(host, () -> host.preferences.startupCompleted.get())) {
            throw new AssertionError("Start-up did not complete");
        }
        return host;
    }

    static <T> T call(MeasurementHost host, Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        host.scheduler.post(task);
        // get blocks until the scheduler runs the task, and rethrows any failure wrapped in an
        // ExecutionException.
        return task.get();
    }
}
