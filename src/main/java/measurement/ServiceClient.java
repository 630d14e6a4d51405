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

// The app's binding to its measurement service, used on the worker; calls wait in a queue until connected.
public final class ServiceClient extends Component {
    public MeasurementService service;
    public ScheduledExecutorService retryExecutor;
    public long lastCallTime;
    private List<Runnable> queue = new ArrayList<>();
    private ServiceConnectionHandler handler;
    private boolean bound;

    public ServiceClient(MeasurementHost host) {
        super(host);
    }

    private MeasurementHost mh() {
        return (MeasurementHost) host;
    }

    @Override
    public void initialize() {
        initializeNow();
    }

    // Each binding gets its own handler.
    @Override
    public void onInitialize() {
        handler = new ServiceConnectionHandler(this);
    }

    public boolean canConnect() {
        return MeasurementUtils.isServiceEnabled(mh().context);
    }

    // A connected service takes a consent update; otherwise the whole AppInfo goes once it can connect.
    public boolean supportsConsentUpdate() {
        return service != null;
    }

    public AppInfo createAppInfo(boolean withConsentSignal) {
        MeasurementPreferences p = mh().preferences;
        return new AppInfo(mh().context.getPackageName(), p.getConsent().serialize(),
                p.getPreferences().getString("dma_consent_settings", null), withConsentSignal ? p.lastConsentSignal.get() : null);
    }

    // Without analytics storage consent there is no app instance id.
    public void requestAppInstanceId(AtomicReference<String> result) {
        if (mh().preferences.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
            runWhenConnected(new ServiceClientTask(this, 2, createAppInfo(false), result));
        }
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
        } else {
            queue.add(task);
            bind();
        }
    }

    private void bind() {
        Context context = mh().context;
        if (!bound && !(bound = context.bindService(new Intent().setClassName(context,
                "com.google.android.gms.measurement.AppMeasurementService"), handler, Context.BIND_AUTO_CREATE))) {
            handler.onConnectionFailed(ConnectionOutcome.SERVICE_MISSING);
        }
    }

    void onConnected(MeasurementService connected) {
        service = connected;
        List<Runnable> tasks = queue;
        queue = new ArrayList<>();
        tasks.forEach(Runnable::run);
    }

    public void onServiceCallCompleted() {
        lastCallTime = SystemClock.elapsedRealtime();
    }

    // The binding stays: the system connects again when the service is back.
    public static void onServiceDisconnected(ServiceClient client, ComponentName name) {
        client.service = null;
        client.mh().log.verbose.log(name, "Disconnected from device MeasurementService");
    }

    public void disconnect() {
        checkOnWorkerThread();
        if (bound) {
            mh().context.unbindService(handler);
        }
        bound = false;
        service = null;
    }

    // A new binding after an error; queued calls wait for it.
    public void reconnect() {
        disconnect();
        bind();
    }

    // The connection failed for good: queued calls are dropped.
    public void handleDisconnect() {
        disconnect();
        if (!queue.isEmpty()) {
            mh().log.warning.log(queue.size(), "Dropped queued service calls");
            queue.clear();
        }
    }
}
