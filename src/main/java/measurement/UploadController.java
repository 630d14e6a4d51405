/*
 * Sets up the service side of measurement. The constructor only posts a kind-18 task, so every
 * component field stays null until that task runs, and ensureInitialized throws until ready is
 * set. All database access goes through db(), which requires the worker thread. App rows are keyed
 * by app_id, and conditional properties and trigger URIs are kept in tables of their own.
 */
package measurement;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.tasks.TaskRunnable;

// The service side of measurement: stores what apps send and runs upload-job work. Starts itself (kind 18).
public final class UploadController {
    public final MeasurementHost host;
    public final ConfigProvider configProvider = new ConfigProvider(this);
    public final AtomicBoolean ready = new AtomicBoolean();
    /**
     * UploadComponent.initialize raises expectedComponents before its onInitialize and
     * initializedComponents after it.
     */
    public int expectedComponents, initializedComponents;
    public PendingUploadTracker pendingTracker;
    public LocalDatabase database;
    public UploadPreferences preferences;
    public EventFilters eventFilters;
    public SessionStore sessions;
    public UploadAuditor auditor;
    public NetworkClient network;
    /**
     * Null when nothing is queued; processPendingTasks takes the list and resets the field.
     */
    public List<Runnable> pendingTasks;

    public UploadController(MeasurementHost host) {
        this.host = host;
        // Setup is posted, so the controller is returned before any component exists.
        host.scheduler.post(new TaskRunnable(18, this, null));
    }

    public static void verifyComponent(Object component) {
        MeasurementHost.verifyComponent(component);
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
        // The thread check comes first, so a call from any other thread throws before the database
        // is opened.
        getScheduler().checkOnWorkerThread();
        return database.getWritableDatabase();
    }

    public AppInfo getAppInfo(String appId) {
        try (Cursor row = db().rawQuery("SELECT consent, dma_consent, consent_signal FROM apps WHERE app_id = ?", new String[]{appId})) {
            // Returns null for an app with no row; try-with-resources closes the cursor on both
            // paths.
            return row.moveToFirst() ? new AppInfo(appId, row.getString(0), row.getString(1), row.getString(2)) : null;
        }
    }

    // Adds the app, or updates it; its instance id and default parameters stay.
    public void storeAppInfo(AppInfo app) {
        // The update returns the number of rows changed, so 0 means the app is new and gets
        // inserted.
        if (auditor.recordConsent(app) == 0) {
            db().insert("apps", null, app.toValues());
        }
    }

    public void setConditionalProperty(ConditionalProperty property, AppInfo app) {
        UserProperty user = property.userProperty;
        // Values fill the table's columns by position. The value is stored as text through
        // String.valueOf, so a null value becomes "null". A row that conflicts on a unique key is
        // replaced.
        db().execSQL("INSERT OR REPLACE INTO conditional_properties VALUES (?, ?, ?, ?, ?)",
                new Object[]{app.appId, user.name, user.origin, String.valueOf(user.getValue()), user.timestamp});
    }

    public void clearConditionalProperty(ConditionalProperty property, AppInfo app) {
        db().delete("conditional_properties", "app_id = ? AND name = ?", new String[]{app.appId, property.userProperty.name});
    }

    public List<TriggerUri> getTriggerUris(String appId) {
        List<TriggerUri> uris = new ArrayList<>();
        try (Cursor rows = db().rawQuery("SELECT trigger_uri, source, timestamp_millis FROM trigger_uris WHERE app_id = ?",
                new String[]{appId})) {
            while (rows.moveToNext()) {
                uris.add(new TriggerUri(rows.getString(0), rows.getInt(1), rows.getLong(2)));
            }
        }
        return uris;
    }

    // Runs the work upload jobs queued (kind 17), such as finishing the job (kind 16).
    public void processPendingTasks() {
        getScheduler().checkOnWorkerThread();
        // The field is cleared before the tasks run, so a later call does not run this batch
        // again.
        List<Runnable> tasks = pendingTasks;
        pendingTasks = null;
        if (tasks != null) {
            tasks.forEach(Runnable::run);
        }
    }

    // An upload pass runs at start when apps have data and the network is up.
    public void start() {
        // Example: with no rows in apps, the network is not checked and only the log line is
        // written.
        if (pendingTracker.count() > 0 && network.isConnected()) {
            processPendingTasks();
        } else {
            getLogger().verbose.log("Nothing to upload or uploading impossible");
        }
    }
}
