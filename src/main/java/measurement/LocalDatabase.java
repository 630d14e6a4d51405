/*
 * Opens the upload side's SQLite database through a helper that creates three tables on first use,
 * each holding an app id column. It also removes the rows of apps that are no longer installed:
 * pruning first collects the ids in the apps table, then checks each with the package manager and
 * deletes that app's rows from every table.
 */
package measurement;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// The upload side's SQLite database and its schema.
public final class LocalDatabase extends UploadComponent {
    private static final String NAME = "google_app_measurement.db";
    private static final String[] TABLES = {"apps", "conditional_properties", "trigger_uris"};
    /**
     * SQLiteOpenHelper opens nothing until getWritableDatabase is first called. With version 1 and
     * an empty onUpgrade, an existing file is used as it is.
     */
    private final SQLiteOpenHelper helper = new SQLiteOpenHelper(controller.host.context, NAME, null, 1) {
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE apps (app_id TEXT PRIMARY KEY, consent TEXT, dma_consent TEXT, consent_signal TEXT,"
                    + " app_instance_id TEXT, default_params TEXT)");
            // The composite key allows one row per property name for each app, so inserting the
            // same name again for that app conflicts.
            db.execSQL("CREATE TABLE conditional_properties (app_id TEXT, name TEXT, origin TEXT, value TEXT,"
                    + " timestamp INTEGER, PRIMARY KEY (app_id, name))");
            db.execSQL("CREATE TABLE trigger_uris (app_id TEXT, trigger_uri TEXT, source INTEGER, timestamp_millis INTEGER)");
        }

        // There is one schema version so far.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    };

    public LocalDatabase(UploadController controller) {
        super(controller);
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    // Whether the file exists; pruning does not create it.
    public boolean isAvailable() {
        return controller.host.context.getDatabasePath(NAME).exists();
    }

    // Drops the data of apps that are no longer installed.
    public void pruneStale() {
        checkOnWorkerThread();
        List<String> apps = new ArrayList<>();
        if (isAvailable()) {
            // The ids are gathered and the cursor is closed before any delete, so no rows are
            // deleted while the query is being read.
            try (Cursor rows = getWritableDatabase().rawQuery("SELECT app_id FROM apps", null)) {
                while (rows.moveToNext()) {
                    apps.add(rows.getString(0));
                }
            }
        }
        // Only apps found in the apps table are checked, so rows in the other tables for an app
        // without an apps row stay.
        for (String app : apps) {
            try {
                controller.host.context.getPackageManager().getPackageInfo(app, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // TABLES names every created table, so a removed app loses its settings,
                // properties and trigger URIs together.
                for (String table : TABLES) {
                    getWritableDatabase().delete(table, "app_id = ?", new String[]{app});
                }
            }
        }
    }
}
