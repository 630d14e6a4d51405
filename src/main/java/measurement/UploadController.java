package measurement;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.tasks.TaskRunnable;

// The service side of measurement: keeps what apps send in its database and runs upload-job work.
// It starts itself (kind 18) on the host's worker.
public final class UploadController {
    public final MeasurementHost host;
    public final ConfigProvider configProvider = new ConfigProvider(this);
    public final AtomicBoolean ready = new AtomicBoolean();
    public int expectedComponents;
    public int initializedComponents;
    public PendingUploadTracker pendingTracker;
    public LocalDatabase database;
    public UploadPreferences preferences;
    public EventFilters eventFilters;
    public SessionStore sessions;
    public UploadAuditor auditor;
    public NetworkClient network;
    public List<Runnable> pendingTasks;

    public UploadController(MeasurementHost host) {
        this.host = host;
        host.scheduler.post(new TaskRunnable(18, this, null));
    }

    public static void verifyComponent(Object component) {
        MeasurementHost.verifyComponent(component);
        if (component instanceof Component) {
            MeasurementHost.verifyStarted((Component) component);
        }
    }

    public Scheduler getScheduler() {
        return host.scheduler;
    }

    public MeasurementConfig getConfig() {
        return host.config;
    }

    public MeasurementLog getLogger() {
        return host.log;
    }

    public void ensureInitialized() {
        if (!ready.get()) {
            throw new IllegalStateException("UploadController is not initialized");
        }
    }

    SQLiteDatabase db() {
        getScheduler().checkOnWorkerThread();
        return database.getWritableDatabase();
    }

    public AppInfo getAppInfo(String appId) {
        try (Cursor row = db().query("apps", new String[]{"gmp_app_id", "consent", "dma_consent", "consent_signal"},
                "app_id = ?", new String[]{appId}, null, null, null)) {
            return row.moveToFirst() ? new AppInfo(appId, row.getString(0), row.getString(1), row.getString(2), row.getString(3)) : null;
        }
    }

    // Adds or updates the app's row; its instance id and default parameters stay.
    public void storeAppInfo(AppInfo appInfo) {
        ContentValues values = appInfo.toValues();
        if (db().update("apps", values, "app_id = ?", new String[]{appInfo.appId}) == 0) {
            db().insert("apps", null, values);
        }
    }

    public void setConditionalProperty(ConditionalProperty property, AppInfo appInfo) {
        UserProperty userProperty = property.userProperty;
        ContentValues values = new ContentValues();
        values.put("app_id", appInfo.appId);
        values.put("name", userProperty.name);
        values.put("origin", userProperty.origin);
        values.put("value", String.valueOf(userProperty.getValue()));
        values.put("timestamp", userProperty.timestamp);
        db().insertWithOnConflict("conditional_properties", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearConditionalProperty(ConditionalProperty property, AppInfo appInfo) {
        db().delete("conditional_properties", "app_id = ? AND name = ?", new String[]{appInfo.appId, property.userProperty.name});
    }

    public List<TriggerUri> getTriggerUris(String appId) {
        List<TriggerUri> uris = new ArrayList<>();
        try (Cursor rows = db().query("trigger_uris", new String[]{"trigger_uri", "source", "timestamp_millis"},
                "app_id = ?", new String[]{appId}, null, null, "timestamp_millis")) {
            while (rows.moveToNext()) {
                uris.add(new TriggerUri(rows.getString(0), rows.getInt(1), rows.getLong(2)));
            }
        }
        return uris;
    }

    // Runs the work queued by upload jobs (kind 17), e.g. finishing the job (kind 16).
    public void processPendingTasks() {
        getScheduler().checkOnWorkerThread();
        List<Runnable> tasks = pendingTasks;
        pendingTasks = null;
        if (tasks != null) {
            for (Runnable task : tasks) {
                task.run();
            }
        }
    }

    // At start an upload pass runs when apps have data and the network is up.
    public void start() {
        if (pendingTracker.count() > 0 && network.isConnected()) {
            processPendingTasks();
        } else {
            getLogger().verbose.log("Nothing to upload or uploading impossible");
        }
    }
}
