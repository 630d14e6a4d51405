/*
 * Checks the service side of measurement. A client on a started host binds to the
 * AppMeasurementService binder that Robolectric returns, and the tests verify screen updates,
 * reconnects, conditional properties, upload job completion and trigger URI pruning. The helpers
 * share fields, so start must run first: it builds host, binder and client in that order. run
 * executes work on the host's worker, idles the main looper, then flushes the worker again. rows
 * counts table rows on the controller's own worker.
 */
package measurement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.measurement.AppMeasurementJobService;
import com.google.android.gms.measurement.AppMeasurementService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.tasks.TaskRunnable;
import common.ConnectionOutcome;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndUploadTest {
    private MeasurementHost host;
    private UploadController controller;
    private ControllerBinder binder;
    private ServiceClient client;

    private void start() throws Exception {
        host = TestHosts.started(new Bundle());
        bind();
        // bindService calls made from the host's context are answered with this binder.
        shadowOf((Application) host.context).setComponentNameAndServiceForBindService(null, binder);
        client = host.serviceClient;
    }

    // The service as Android creates and binds it, once its controller has started (kind 18).
    private void bind() throws Exception {
        // Robolectric creates the service, and onBind(null) yields the binder whose controller the
        // tests inspect.
        binder = (ControllerBinder) Robolectric.buildService(AppMeasurementService.class).create().get().onBind(null);
        controller = binder.controller;
        TestHosts.call(controller.host, () -> null);
    }

    private void run(Runnable task) throws Exception {
        TestHosts.call(host, () -> { task.run(); return null; });
        // Idling the main looper lets main-thread callbacks such as the service connection run.
        // The second call then processes anything they posted back to the worker.
        shadowOf(Looper.getMainLooper()).idle();
        TestHosts.call(host, () -> null);
    }

    private void fail(int code) throws Exception {
        TestHosts.call(host, () -> {
            // Kind 15 delivers a connection outcome carrying the given failure code to the
            // client's connection handler.
            new TaskRunnable(15, new ServiceConnectionHandler(client), new ConnectionOutcome(code)).run();
            return null;
        });
    }

    private long rows(String table) throws Exception {
        return TestHosts.call(controller.host, () -> DatabaseUtils.queryNumEntries(controller.database.getWritableDatabase(), table));
    }

    private void property(String app, Object value) {
        // A null value is used to clear the property.
        binder.setConditionalProperty(new ConditionalProperty(app, new UserProperty("o", "p", value, 1L)));
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("FA").stream().anyMatch(line -> line.msg.startsWith(message));
    }

    @Test
    public void currentScreenReachesTheServiceElseIsLogged() throws Exception {
        start();
        // Before any bind there is no service, so the send fails and is logged.
        run(new TaskRunnable(13, client, null));
        assertTrue(logged("Failed to send current screen to service"));
        // With the controller not ready, a direct call on the binder fails with a different log
        // line.
        controller.ready.set(false);
        run(() -> {
            client.service = binder;
            new TaskRunnable(13, client, null).run();
            client.service = null;
        });
        controller.ready.set(true);
        assertTrue(logged("Failed to send current screen to the service"));
        // Once connected, the screen reaches the controller and is stored under the package with
        // id 0 and no name or class.
        run(() -> client.runWhenConnected(new TaskRunnable(13, client, null)));
        ScreenInfo screen = controller.sessions.screens.get(host.context.getPackageName());
        assertEquals(0L, screen.screenId);
        assertNull(screen.screenName);
        assertNull(screen.screenClass);
        assertTrue(client.lastCallTime > 0);
    }

    @Test
    public void onlyError7777ReconnectsAfterTheDelay() throws Exception {
        start();
        Runnable connect = () -> client.runWhenConnected(() -> { });
        run(connect);
        // A disconnect clears the service and logs it.
        new ServiceConnectionHandler(client).onServiceDisconnected(null);
        run(() -> { });
        assertNull(client.service);
        assertTrue(logged("Disconnected from device MeasurementService"));
        // SERVICE_MISSING leaves no retry executor behind.
        fail(ConnectionOutcome.SERVICE_MISSING);
        run(() -> { });
        assertNull(client.service);
        assertNull(client.retryExecutor);
        // A zero reconnect delay lets the retry happen at once. The override is reset in finally
        // so other tests see the default.
        Flags.RECONNECT_DELAY.override = 0L;
        try {
            run(connect);
            fail(7777);
            assertNull(client.service);
            Object retry = client.retryExecutor;
            // Waits on the retry executor before flushing the worker. After that, the client is
            // bound again.
            client.retryExecutor.submit(() -> null).get();
            run(() -> { });
            assertSame(binder, client.service);
            fail(7777);
            // A second 7777 reuses the same retry executor instead of creating another.
            assertSame(retry, client.retryExecutor);
            client.retryExecutor.submit(() -> null).get();
            run(() -> { });
        } finally {
            Flags.RECONNECT_DELAY.override = null;
        }
    }

    @Test
    public void startedUploadJobIsFinished() throws Exception {
        AppMeasurementJobService job = Robolectric.buildService(AppMeasurementJobService.class).create().get();
        assertTrue(job.onStartJob(null));
        // The job finishes off the test thread, so the loop polls for up to about 5 seconds (500 ×
        // 10 ms).
        for (int i = 0; i < 500 && !shadowOf(job).getIsJobFinished(); i++) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    @Test
    public void conditionalPropertyIsSetAndClearedForKnownAppsOnly() throws Exception {
        start();
        String app = host.context.getPackageName();
        // App info reaches the service first, and the test then expects only this package's
        // property to be stored, not the one for "other".
        run(() -> client.runWhenConnected(new AppInfoServiceTask(client, client.createAppInfo(false), 4)));
        property("other", "v");
        property(app, "v");
        assertEquals(1, rows("conditional_properties"));
        property(app, null);
        assertEquals(0, rows("conditional_properties"));
    }

    @Test
    public void startPrunesTriggerUrisFarFromNowBothWaysAndKeepsInstallTime() throws Exception {
        start();
        assertTrue(controller.preferences.installTime.get() > 0);
        long now = System.currentTimeMillis();
        TestHosts.call(controller.host, () -> {
            // Three rows are inserted: now, 25 hours earlier and 25 hours later (90,000,000 ms).
            controller.database.getWritableDatabase().execSQL("INSERT INTO trigger_uris (timestamp_millis) VALUES (?), (?), (?)",
                    new Object[]{now, now - 90000000L, now + 90000000L});
            controller.preferences.installTime.set(5L);
            return null;
        });
        // With the max age overridden to 0, the restart is expected to keep all three rows.
        Flags.TRIGGER_URI_MAX_AGE.override = 0L;
        try {
            bind();
            assertEquals(3, rows("trigger_uris"));
        } finally {
            Flags.TRIGGER_URI_MAX_AGE.override = null;
        }
        // With the default max age, the restart keeps only the row at now and leaves installTime
        // at 5.
        bind();
        assertEquals(1, rows("trigger_uris"));
        assertEquals(5L, controller.preferences.installTime.get());
    }
}
