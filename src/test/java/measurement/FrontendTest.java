/*
 * Drives AnalyticsFrontend task kinds on a started MeasurementHost's worker through
 * TestHosts.call, then checks stored preferences, stored events and FA log lines. The tests cover
 * session flags, the measurement switch, trigger URI queueing and backoff, session id lookup
 * behind consent, DMA consent precedence, the event interceptor, session start and client-side
 * logging through MultiModeDispatcher, and deferred deep link responses. The logged helper matches
 * FA log lines by prefix, and eventNames renders each stored event as origin/name.
 */
package measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzcy;
import com.google.android.gms.internal.measurement.zzdb;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.dispatch.MultiModeDispatcher;
import app.tasks.MeasurementCallback;
import app.tasks.TaskRunnable;

@RunWith(RobolectricTestRunner.class)
public class FrontendTest {
    private static boolean logged(String start) {
        // Matches by prefix only, so any text after the given start is ignored.
        return ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.startsWith(start));
    }

    private static List<String> eventNames(MeasurementHost host) {
        List<String> names = new ArrayList<>();
        // Joins each event's _o and _n bundle entries, giving forms such as "auto/_s".
        host.getLocalStore().events.forEach(e -> names.add(e.getString("_o") + "/" + e.getString("_n")));
        return names;
    }

    @Test
    public void frontendTasksOnTheWorker() throws Exception {
        MeasurementHost host = TestHosts.started(new Bundle());
        AnalyticsFrontend frontend = host.frontend;
        MeasurementPreferences prefs = host.preferences;
        // All frontend calls run inside call, so they execute on the host's worker thread, and any
        // assertion failure surfaces through the returned future.
        TestHosts.call(host, () -> {
            // Kind 7 leaves newSessionPending false for "first" and sets it for "second".
            new TaskRunnable(7, "first", frontend).run();
            assertFalse(prefs.newSessionPending.get());
            new TaskRunnable(7, "second", frontend).run();
            assertTrue(prefs.newSessionPending.get());
            // Kind 10 with false stores measurement_enabled as false.
            new TaskRunnable(10, frontend, false).run();
            assertFalse(prefs.getPreferences().getBoolean("measurement_enabled", true));
            // With slot 1 already at timestamp 100, the test expects kind 8 to start a
            // registration and leave "c" at the head of the pending queue.
            prefs.setTriggerUriTimestamp(1, 100L);
            new TaskRunnable(8, Arrays.asList(new TriggerUri("a", 1, 100L), new TriggerUri("b", 1, 200L),
                    new TriggerUri("c", 2, 50L)), frontend).run();
            assertTrue(frontend.registeringTriggerUri);
            assertEquals("c", frontend.getPendingTriggerUris().peek().uri);
            frontend.registeringTriggerUri = false;
            // Backoff is set to 4 so the two outcomes below can be told apart: success resets it
            // to 1, and a later failure raises it to 2.
            frontend.triggerBackoff = 4;
            MeasurementCallback done = new MeasurementCallback(frontend, new TriggerUri("b", 1, 200L));
            TaskRunnable registered = new TaskRunnable(19, done, CompletableFuture.completedFuture(null));
            registered.run();
            assertEquals(1, frontend.triggerBackoff);
            // A successful registration of "b" records its timestamp 200 for slot 1.
            assertEquals(200L, (long) prefs.getTriggerUriTimestamps().get(1));
            // toString nests the callback's own form, which shows the URI string.
            assertEquals("TaskRunnable{MeasurementCallback{b}}", registered.toString());
            new TaskRunnable(19, done, CompletableFuture.failedFuture(new IllegalStateException())).run();
            assertEquals(2, frontend.triggerBackoff);
            return null;
        });
    }

    @Test
    public void sessionIdNeedsConsentAndALiveSession() throws Exception {
        MeasurementHost host = TestHosts.started(new Bundle());
        List<Object> answers = new ArrayList<>();
        // Receives the bundle's r value, or null when the result bundle is null.
        zzcy receiver = result -> answers.add(result == null ? null : result.getLong("r"));
        TestHosts.call(host, () -> {
            // A last-activity time of now keeps the session live, so the first kind 9 lookup
            // answers 42.
            host.preferences.lastActivity.set(System.currentTimeMillis());
            host.preferences.sessionId.set(42L);
            new TaskRunnable(9, host.frontend, receiver).run();
            // After this consent setting is stored, the same lookup answers null.
            host.preferences.getPreferences().edit().putString("consent_settings", "G1-0").apply();
            new TaskRunnable(9, host.frontend, receiver).run();
            return null;
        });
        assertEquals(Arrays.asList(42L, null), answers);
    }

    @Test
    public void dmaConsentIsStoredByPrecedence() throws Exception {
        MeasurementHost host = TestHosts.started(new Bundle());
        TestHosts.call(host, () -> {
            // Source -20 is applied first and still wins over the later source 30. That second
            // update is logged as lower precedence, and the stored value stays "-20;1;-;".
            new TaskRunnable(11, host.frontend, new DmaConsent(true, -20, null, null)).run();
            new TaskRunnable(11, host.frontend, new DmaConsent(false, 30, null, null)).run();
            return null;
        });
        assertEquals("-20;1;-;", host.preferences.getPreferences().getString("dma_consent_settings", null));
        assertTrue(logged("Lower precedence consent source ignored"));
    }

    @Test
    public void eventInterceptorIsSetOnce() throws Exception {
        MeasurementHost host = TestHosts.started(new Bundle());
        List<String> intercepted = new ArrayList<>();
        // Records only the event names passed to the interceptor.
        zzdb handler = (origin, name, params, time) -> intercepted.add(name);
        AppMeasurementDynamiteService service = new AppMeasurementDynamiteService(host);
        // Kind 4 installs the handler as the service's interceptor. Kind 4 with null clears it
        // further down.
        new TaskRunnable(4, handler, service).run();
        TestHosts.call(host, () -> { host.frontend.logEvent("app", "purchase", new Bundle()); return null; });
        assertEquals(Arrays.asList("purchase"), intercepted);
        try {
            // Kind 12 tries to set a second interceptor. Its exception escapes the worker and
            // arrives from FutureTask.get wrapped in an ExecutionException.
            TestHosts.call(host, () -> { new TaskRunnable(12, service, new MeasurementCallback(handler, null)).run(); return null; });
            fail();
        } catch (ExecutionException e) {
            assertEquals("EventInterceptor already set.", e.getCause().getMessage());
        }
        new TaskRunnable(4, null, service).run();
        // An empty call flushes the worker, so anything kind 4 queued there has run before the
        // check.
        TestHosts.call(host, () -> null);
        assertNull(host.frontend.eventInterceptor);
    }

    @Test
    public void sessionsStartAndEventsAreLogged() throws Exception {
        MeasurementHost host = TestHosts.started(new Bundle());
        MultiModeDispatcher sessions = new MultiModeDispatcher((Object) host.sessionTracker, 0);
        TestHosts.call(host, () -> {
            host.preferences.sessionExtra.set("extra");
            // A timestamp of 12,345,678 ms gives session id 12,345, which is the value in whole
            // seconds. The same value is also stored as the _sid user property.
            sessions.onSessionChange(12_345_678L, false);
            return null;
        });
        assertEquals(12_345L, host.preferences.sessionId.get());
        assertEquals(12_345L, host.getLocalStore().userProperties.get("_sid").getValue());
        assertEquals(1, host.getLocalStore().sessionCount);
        // Starting a session logs _s and then _ssr.
        assertEquals(Arrays.asList("auto/_s", "auto/_ssr"), eventNames(host));
        MultiModeDispatcher errors = new MultiModeDispatcher((Object) host.frontend, 27);
        // Of the three calls below, only two add events, auto/_err and then app/tap, once the
        // empty call flushes the worker.
        errors.logEvent("", "x", new Bundle());
        MultiModeDispatcher bridge = new MultiModeDispatcher((Object) new ClientBridge(host), 0);
        bridge.logEvent("app", "tap", new Bundle());
        bridge.logEvent("", "lost", new Bundle());
        TestHosts.call(host, () -> null);
        assertEquals(Arrays.asList("auto/_s", "auto/_ssr", "auto/_err", "app/tap"), eventNames(host));
        assertTrue(logged("AppId not known when logging event"));
        try {
            // The same dispatcher rejects this call on the client side with an
            // IllegalStateException.
            errors.logEvent("app", "x", null);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Unexpected call on client side", expected.getMessage());
        }
        // toString reflects the consent codes set here: -30 for analytics storage and 7 for ad
        // user data give "1-t--".
        MultiModeDispatcher sources = new MultiModeDispatcher(24, 0);
        sources.setConsentFromCode(ConsentType.ANALYTICS_STORAGE, -30);
        sources.setConsentFromCode(ConsentType.AD_USER_DATA, 7);
        assertEquals("1-t--", sources.toString());
    }

    @Test
    public void disabledSessionStaysPendingUntilForeground() throws Exception {
        MeasurementHost host = TestHosts.started(new Bundle());
        MultiModeDispatcher sessions = new MultiModeDispatcher((Object) host.sessionTracker, 0);
        SharedPreferences prefs = host.preferences.getPreferences();
        TestHosts.call(host, () -> {
            // With measurement disabled, the session change only marks a session pending.
            // Re-enabling and the foreground check then start it, which logs just _s.
            prefs.edit().putBoolean("measurement_enabled", false).apply();
            sessions.onSessionChange(5_000_000L, false);
            assertTrue(host.preferences.newSessionPending.get());
            prefs.edit().putBoolean("measurement_enabled", true).apply();
            sessions.checkForeground();
            return null;
        });
        assertFalse(host.preferences.newSessionPending.get());
        assertEquals(Arrays.asList("auto/_s"), eventNames(host));
    }

    @Test
    public void deferredDeepLinkIsStoredAndBroadcast() throws Exception {
        MeasurementHost host = TestHosts.started(new Bundle());
        // The single-argument form receives the network responses for the deferred deep link
        // request.
        MultiModeDispatcher links = new MultiModeDispatcher(host);
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.VIEW", Uri.parse("app://promo")), viewer);
        TestHosts.call(host, () -> {
            // The four responses cover a status 500 failure, a 204 with no body, a link no
            // activity resolves, and a valid link with gclid and timestamp.
            links.onNetworkResponse("u", 500, null, null, null);
            links.onNetworkResponse("u", 204, null, null, null);
            links.onNetworkResponse("u", 200, null, "{\"deeplink\":\"app://none\"}".getBytes(), null);
            links.onNetworkResponse("u", 200, null, "{\"deeplink\":\"app://promo\",\"gclid\":\"g\",\"timestamp\":1.5}".getBytes(), null);
            return null;
        });
        assertTrue(logged("Network Request for Deferred Deep Link failed"));
        assertTrue(logged("Deferred Deep Link response empty."));
        assertTrue(logged("Deferred Deep Link validation failed"));
        assertTrue(host.preferences.deepLinkRetrieved.get());
        // Only the valid link produces a _cmp event.
        assertEquals(Arrays.asList("auto/_cmp"), eventNames(host));
        SharedPreferences stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("google.analytics.deferred.deeplink.prefs", 0);
        assertEquals("app://promo", stored.getString("deeplink", null));
        // The timestamp double is stored as its raw long bits, so 1.5 is read back with
        // longBitsToDouble.
        assertEquals(1.5, Double.longBitsToDouble(stored.getLong("timestamp", 0)), 0);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast carries the deep link action.
        assertEquals("android.google.analytics.action.DEEPLINK_ACTION", sent.get(sent.size() - 1).getAction());
    }
}
