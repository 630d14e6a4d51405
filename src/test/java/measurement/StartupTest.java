/*
 * Checks MeasurementHost start-up against the stored measurement preferences. A fresh start
 * initializes each expected component and records first open time. Consent follows source
 * precedence across restarts. A changed app id resets stored state except measurement_enabled. The
 * client_upload flag schedules the upload job, the trigger URI fetch waits at least its floor, and
 * a ScheduledTask fires once on the worker. Every start goes through TestHosts.started, which
 * clears startup_completed first, so one test can start several hosts over the same preferences.
 */
package measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.ext.SdkExtensions;

import com.google.android.gms.internal.measurement.zzdh;
import com.google.android.gms.measurement.AppMeasurementJobService;

import java.time.Duration;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.tasks.TaskRunnable;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private static SharedPreferences stored() {
        // Opens the same preferences file the host writes, with mode 0 (MODE_PRIVATE).
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
    }

    @Test
    public void freshStartInitializesEverythingOnce() throws Exception {
        MeasurementHost host = TestHosts.started(new Bundle());
        assertTrue(host.initialized);
        // Every expected component is counted, and the total matches.
        assertEquals(host.expectedComponents, host.initializedComponents.get());
        assertEquals(host.startTime, host.preferences.firstOpenTime.get());
        assertTrue(host.preferences.startupCompleted.get());
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.startsWith("App measurement initialized")));
        ExecutionException twice = null;
        try {
            // Running kind 5 again on a started host throws, and the ExecutionException carries
            // that failure as its cause.
            TestHosts.call(host, () -> { new TaskRunnable(5, host, new InitConfig(null, null, null)).run(); return null; });
        } catch (ExecutionException e) {
            twice = e;
        }
        assertEquals("Can't initialize twice", twice.getCause().getMessage());
    }

    @Test
    public void consentFollowsPrecedence() throws Exception {
        Bundle manifest = new Bundle();
        manifest.putBoolean("google_analytics_default_allow_ad_storage", false);
        TestHosts.started(manifest);
        // The manifest default alone records source -10 and the setting "G10-".
        assertEquals(-10, stored().getInt("consent_source", 0));
        assertEquals("G10-", stored().getString("consent_settings", null));
        // A stored source of -20 outranks the manifest's -10, so the second start keeps "G11".
        stored().edit().putInt("consent_source", -20).putString("consent_settings", "G11").commit();
        TestHosts.started(manifest);
        assertEquals("G11", stored().getString("consent_settings", null));
        stored().edit().clear().commit();
        Bundle extras = new Bundle();
        extras.putString("analytics_storage", "denied");
        extras.putString("ad_personalization", "denied");
        // Extras given at init record source 30 and deny analytics storage and ad personalization.
        MeasurementHost host = TestHosts.started(new Bundle(), new InitConfig(new zzdh(0, "app", extras), null, null));
        assertEquals(30, stored().getInt("consent_source", 0));
        assertFalse(host.preferences.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE));
        assertFalse(host.preferences.adPersonalization.get());
        Bundle withAppId = new Bundle();
        withAppId.putString("google_app_id", "1:app");
        // Adding an app id to the manifest brings the stored source back to -10, despite the
        // earlier 30.
        TestHosts.started(withAppId);
        assertEquals(-10, stored().getInt("consent_source", 0));
    }

    @Test
    public void appIdChangeResetsAllButTheMeasurementSwitch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        Bundle manifest = new Bundle();
        manifest.putString("google_app_id", "1:new");
        manifest.putBoolean("google_analytics_skip_component_checks", true);
        // Runs with gmp_app_id_only both false and true, and both must reset the same way.
        for (boolean gmpOnly : new boolean[]{false, true}) {
            manifest.putBoolean("gmp_app_id_only", gmpOnly);
            // Seeds an old app id, disabled measurement, a session id and a first open time, so
            // the assertions show what survives the reset.
            stored().edit().clear().putString("gmp_app_id", "1:old").putBoolean("measurement_enabled", false)
                    .putLong("session_id", 5L).putLong("first_open_time", 1L).commit();
            MeasurementHost host = TestHosts.started(manifest);
            assertEquals("1:new", stored().getString("gmp_app_id", null));
            assertFalse(stored().getBoolean("measurement_enabled", true));
            assertFalse(stored().contains("session_id"));
            // First open time is rewritten to this start's time rather than kept at 1.
            assertEquals(host.startTime, host.preferences.firstOpenTime.get());
        }
    }

    @Test
    public void clientUploadFromTheManifestSchedulesTheUploadJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName jobService = new ComponentName(app, AppMeasurementJobService.class);
        // Registers the job service component so the package manager can resolve it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(jobService);
        Bundle manifest = new Bundle();
        manifest.putBoolean("client_upload", true);
        MeasurementHost host = TestHosts.started(manifest);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(jobService, job.getService());
        // The job waits at least 5000 ms before it can run.
        assertEquals(5000L, job.getMinLatencyMillis());
        jobs.cancelAll();
        // After cancelAll, this broadcast must schedule the job again. Idling the main looper
        // delivers it, and the empty call flushes what the receiver posted to the worker.
        app.sendBroadcast(new Intent("com.google.android.gms.measurement.BATCHES_AVAILABLE"));
        shadowOf(Looper.getMainLooper()).idle();
        TestHosts.call(host, () -> null);
        assertEquals(1, jobs.getAllPendingJobs().size());
    }

    @Test
    public void triggerUriFetchWaitsAtLeastTheFloor() throws Exception {
        int version = SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
        // Forces the ad services extension version to 4 for this start only, and restores it in
        // finally.
        ReflectionHelpers.setStaticField(SdkExtensions.class, "AD_SERVICES_EXTENSION_INT", 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        MeasurementHost host;
        try {
            host = TestHosts.started(new Bundle());
        } finally {
            ReflectionHelpers.setStaticField(SdkExtensions.class, "AD_SERVICES_EXTENSION_INT", version);
        }
        assertTrue(host.frontend.triggerUriTask.scheduledTime > 0);
        // The next main-looper task is due 500 ms after now.
        assertEquals(SystemClock.uptimeMillis() + 500,
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void scheduledTaskRunsOnceOffTheMainThread() throws Exception {
        MeasurementHost host = TestHosts.started(new Bundle());
        AtomicInteger runs = new AtomicInteger();
        ScheduledTask task = new ScheduledTask(host) {
            @Override
            public void onDelayElapsed() {
                // Checks that the callback runs on the host's worker thread.
                host.scheduler.checkOnWorkerThread();
                runs.incrementAndGet();
            }
        };
        task.schedule(100L);
        // Advancing exactly the 100 ms delay fires the task. The empty call then flushes what it
        // posted to the worker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestHosts.call(host, () -> null);
        assertEquals(1, runs.get());
        // After kind 3 runs, the count stays at 1 and scheduledTime reads 0.
        TestHosts.call(host, () -> { new TaskRunnable(3, task, host).run(); return null; });
        assertEquals(1, runs.get());
        assertEquals(0L, task.scheduledTime);
    }
}
