/*
 * Handles measurement for the app: it stores consent, DMA consent and the collection setting in
 * the host's preferences, and it sends events and user properties to the local store or to an
 * interceptor. It registers trigger URIs with the platform's MeasurementManager one at a time.
 * Each outcome is posted to the scheduler as a kind 19 task, and its MeasurementCallback either
 * records the timestamp, or clears registeringTriggerUri, doubles triggerBackoff and reschedules
 * triggerUriTask.
 */
package measurement;

import android.adservices.measurement.MeasurementManager;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.OutcomeReceiver;

import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import app.tasks.MeasurementCallback;
import app.tasks.TaskRunnable;

// The app-facing side of measurement: events, user properties, consent and trigger URIs.
public final class AnalyticsFrontend extends Component implements EventLogger {
    public final ConsentDiagnostics consentDiagnostics;
    public final AtomicReference<String> cachedAppInstanceId = new AtomicReference<>();
    public TcfPreferenceListener tcfPrefListener;
    public DelayedTask tcfTask;
    public DelayedTask triggerUriTask;
    public EventInterceptor eventInterceptor;
    /**
     * processTriggerUris returns early while this flag is set, and MeasurementCallback.onFailure
     * clears it.
     */
    public boolean registeringTriggerUri;
    /**
     * Seconds to wait before fetching again after a failed registration. Each failure doubles it
     * (1, 2, 4, ...) and schedules triggerUriTask at triggerBackoff * 1000 ms.
     */
    public int triggerBackoff = 1;
    public ConsentState consent;
    public DmaConsent dmaConsent;
    private Queue<TriggerUri> pendingTriggerUris;

    public AnalyticsFrontend(ServiceHost host) {
        super(host);
        // The host must be a MeasurementHost, or this cast throws.
        consentDiagnostics = new ConsentDiagnostics((MeasurementHost) host);
    }

    private MeasurementHost measurementHost() {
        return (MeasurementHost) host;
    }

    // Stores consent and its source; a reset is no consent signal, so only a signal is recorded.
    public void setConsent(ConsentState state, boolean signal) {
        // The state and its numeric source are written in one apply, so refreshTcfData later
        // compares against this source.
        measurementHost().preferences.getPreferences().edit().putString("consent_settings", state.serialize())
                .putInt("consent_source", state.source).apply();
        if (signal) {
            consentDiagnostics.record(state.serialize());
        }
        applyConsent(state);
    }

    public void applyConsent(ConsentState state) {
        consent = state;
    }

    public void setDmaConsent(DmaConsent state, boolean persist) {
        if (persist) {
            measurementHost().preferences.getPreferences().edit().putString("dma_consent_settings", state.serialized).apply();
        }
        dmaConsent = state;
    }

    // TCF purpose 1 (store and access information) decides ad storage, at source -30.
    public void refreshTcfData() {
        checkOnWorkerThread();
        MeasurementPreferences preferences = measurementHost().preferences;
        String purposes = preferences.getDefaultPreferences().getString("IABTCF_PurposeConsents", "");
        // An empty or missing purposes string means there is no TCF data. Otherwise source -30
        // must be allowed to override the stored consent_source, which is 100 when none is stored.
        if (purposes.isEmpty() || !ConsentState.canOverride(-30, preferences.getPreferences().getInt("consent_source", 100))) {
            return;
        }
        EnumMap<ConsentType, ConsentStatus> statuses = preferences.getConsent().statuses;
        // Only the first character counts. With "0110", ad storage is denied. Other consent types
        // keep the statuses read from preferences.
        statuses.put(ConsentType.AD_STORAGE, purposes.charAt(0) == '1' ? ConsentStatus.GRANTED : ConsentStatus.DENIED);
        setConsent(new ConsentState(statuses, -30), true);
    }

    // Logs the first open event once collection is on.
    public void onCollectionEnabled() {
        SharedPreferences preferences = measurementHost().preferences.getPreferences();
        // The flag makes the _f event fire at most once while the preferences keep it, even if
        // collection is enabled again.
        if (!preferences.getBoolean("first_open_logged", false)) {
            Bundle params = new Bundle();
            params.putLong("_c", 1L);
            // The origin "auto" keeps an interceptor from taking this event, and the event is
            // timestamped with the stored first open time.
            logEvent("auto", "_f", params, measurementHost().preferences.firstOpenTime.get());
            preferences.edit().putBoolean("first_open_logged", true).apply();
        }
    }

    public void setCollectionEnabled(Boolean enabled, boolean persist) {
        checkOnWorkerThread();
        if (persist) {
            SharedPreferences.Editor edit = measurementHost().preferences.getPreferences().edit();
            (enabled == null ? edit.remove("measurement_enabled") : edit.putBoolean("measurement_enabled", enabled)).apply();
        }
        measurementHost().log.verbose.log(enabled, "Setting measurementEnabled");
        if (measurementHost().isEnabled()) {
            onCollectionEnabled();
        }
    }

    public void setUserProperty(String origin, String name, Object value, boolean fromApp) {
        // fromApp is ignored, and the property gets the current wall-clock time.
        setUserProperty(System.currentTimeMillis(), value, origin, name);
    }

    public void setUserProperty(long timestamp, Object value, String origin, String name) {
        // The value's string form is parsed, so only "true" (in any case) sets ad personalization.
        // A null value gives false.
        if ("allow_personalized_ads".equals(name)) {
            measurementHost().preferences.adPersonalization.set(Boolean.parseBoolean(String.valueOf(value)));
        }
        measurementHost().getLocalStore().setUserProperty(new UserProperty(origin, name, value, timestamp));
    }

    public void logEvent(String origin, String name, Bundle params) {
        logEvent(origin, name, params, System.currentTimeMillis());
    }

    @Override
    public void logEvent(String origin, String name, Bundle params, boolean fromApp, boolean checkName, long timestamp) {
        logEvent(origin, name, params, timestamp);
    }

    // The app's own events go to the interceptor instead while one is set.
    public void logEvent(String origin, String name, Bundle params, long timestamp) {
        EventInterceptor interceptor = eventInterceptor;
        // Events with the origin "auto" always go to the local store.
        if (interceptor != null && !"auto".equals(origin)) {
            interceptor.interceptEvent(origin, name, params, timestamp);
            return;
        }
        measurementHost().getLocalStore().addEvent(origin, name, params, timestamp);
    }

    public Queue<TriggerUri> getPendingTriggerUris() {
        if (pendingTriggerUris == null) {
            pendingTriggerUris = new ArrayDeque<>();
        }
        return pendingTriggerUris;
    }

    public void fetchTriggerUris() {
        checkOnWorkerThread();
        measurementHost().getServiceClient().fetchTriggerUris(this);
    }

    // Registers the next pending trigger URI with the platform; kind 19 takes the outcome.
    public void processTriggerUris() {
        checkOnWorkerThread();
        // Only one registration runs at a time, and an empty queue ends the chain.
        if (registeringTriggerUri || getPendingTriggerUris().isEmpty()) {
            return;
        }
        TriggerUri next = pendingTriggerUris.poll();
        registeringTriggerUri = true;
        // The platform result, a platform error and a throw from the call itself all complete this
        // one future.
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        try {
            MeasurementManager.get(measurementHost().context).registerTrigger(Uri.parse(next.uri), Runnable::run,
                    new OutcomeReceiver<Object, Exception>() {
                        @Override
                        public void onResult(Object result) {
                            outcome.complete(result);
                        }

                        @Override
                        public void onError(Exception error) {
                            outcome.completeExceptionally(error);
                        }
                    });
        } catch (RuntimeException | LinkageError e) {
            // Catching LinkageError turns missing adservices classes into an ordinary failure.
            outcome.completeExceptionally(e);
        }
        // The outcome is handed to the host's scheduler instead of being handled on the callback
        // thread, and the future itself goes along as the payload.
        outcome.whenComplete((result, failure) -> measurementHost().scheduler
                .post(new TaskRunnable(19, new MeasurementCallback(this, next), outcome)));
    }
}
