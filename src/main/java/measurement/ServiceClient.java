package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import common.ConnectionOutcome;

// The app's connection to its measurement service. Calls wait in a queue while it connects; all of
// it runs on the worker thread.
public final class ServiceClient extends Component {
    public MeasurementService service;
    public ScheduledExecutorService retryExecutor;
    // When the last service call completed (elapsed realtime), 0 before any.
    public long lastCallTime;
    // Whether the service has had this app's AppInfo on this connection.
    boolean appKnown;
    private final List<Runnable> queue = new ArrayList<>();
    private ServiceConnectionHandler handler;
    private boolean bound;

    public ServiceClient(MeasurementHost host) {
        super(host);
    }

    private MeasurementHost measurementHost() {
        return (MeasurementHost) host;
    }

    @Override
    public void initialize() {
        initializeNow();
    }

    // A new binding gets a new handler, also after disconnect().
    @Override
    public void onInitialize() {
        handler = new ServiceConnectionHandler(this);
    }

    public boolean canConnect() {
        return MeasurementUtils.isServiceEnabled(measurementHost().context);
    }

    // A service that knows the app takes a consent update; otherwise it needs the full AppInfo.
    public boolean supportsConsentUpdate() {
        return appKnown;
    }

    public AppInfo createAppInfo(boolean withConsentSignal) {
        MeasurementHost host = measurementHost();
        MeasurementPreferences preferences = host.preferences;
        return new AppInfo(host.context.getPackageName(), host.getAppMetadata().getGmpAppId(), preferences.getConsent().serialize(),
                preferences.getPreferences().getString("dma_consent_settings", null),
                withConsentSignal ? preferences.lastConsentSignal.get() : null);
    }

    public void requestAppInstanceId(AtomicReference<String> result) {
        if (!measurementHost().preferences.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
            measurementHost().log.notice.log("Analytics storage consent denied; will not get app instance id");
            return;
        }
        runWhenConnected(new ServiceClientTask(this, 2, createAppInfo(false), result));
    }

    public void sendDefaultParameters(Bundle params) {
        runWhenConnected(new ServiceClientTask(this, 3, createAppInfo(false), params));
    }

    public void fetchTriggerUris(AnalyticsFrontend frontend) {
        runWhenConnected(new ServiceClientTask(this, 5, createAppInfo(false), frontend));
    }

    public void runWhenConnected(Runnable task) {
        checkOnWorkerThread();
        if (service != null) {
            task.run();
            return;
        }
        queue.add(task);
        connect();
    }

    private void connect() {
        if (bound) {
            return;
        }
        Context context = measurementHost().context;
        bound = context.bindService(new Intent().setClassName(context, "com.google.android.gms.measurement.AppMeasurementService"),
                handler, Context.BIND_AUTO_CREATE);
        if (!bound) {
            handler.onConnectionFailed(ConnectionOutcome.SERVICE_MISSING);
        }
    }

    void onConnected(MeasurementService connected) {
        service = connected;
        List<Runnable> tasks = new ArrayList<>(queue);
        queue.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public void onServiceCallCompleted() {
        lastCallTime = SystemClock.elapsedRealtime();
    }

    // The binding stays: the system connects again when the service is back, and queued calls wait.
    public static void onServiceDisconnected(ServiceClient client, ComponentName name) {
        client.service = null;
        client.measurementHost().log.verbose.log(name, "Disconnected from device MeasurementService");
    }

    public void disconnect() {
        checkOnWorkerThread();
        if (bound) {
            measurementHost().context.unbindService(handler);
        }
        bound = false;
        appKnown = false;
        service = null;
    }

    // After an error: a new binding; queued calls wait for it.
    public void reconnect() {
        disconnect();
        connect();
    }

    // The connection failed for good: queued calls are dropped, the next call binds again.
    public void handleDisconnect() {
        disconnect();
        if (!queue.isEmpty()) {
            measurementHost().log.error.log(queue.size(), "Dropped queued service calls");
            queue.clear();
        }
    }
}
