package measurement;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// The upload side's SQLite database, with its schema.
public final class LocalDatabase extends UploadComponent {
    private static final String NAME = "google_app_measurement.db";
    private static final String[] TABLES = {"apps", "conditional_properties", "trigger_uris", "app_config"};
    private static final String[] SCHEMA = {
            "CREATE TABLE apps (app_id TEXT PRIMARY KEY, gmp_app_id TEXT, consent TEXT, dma_consent TEXT,"
                    + " consent_signal TEXT, app_instance_id TEXT, default_params TEXT)",
            "CREATE TABLE conditional_properties (app_id TEXT, name TEXT, origin TEXT, value TEXT, timestamp INTEGER,"
                    + " PRIMARY KEY (app_id, name))",
            "CREATE TABLE trigger_uris (app_id TEXT, trigger_uri TEXT, source INTEGER, timestamp_millis INTEGER)",
            "CREATE TABLE app_config (app_id TEXT, name TEXT, value TEXT, PRIMARY KEY (app_id, name))"};
    private SQLiteOpenHelper helper;

    public LocalDatabase(UploadController controller) {
        super(controller);
    }

    @Override
    public void onInitialize() {
        helper = new SQLiteOpenHelper(((MeasurementHost) host).context, NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : SCHEMA) {
                    db.execSQL(table);
                }
            }

            // There is one schema version so far.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    // Whether the file exists; pruning does not create it.
    public boolean isAvailable() {
        return ((MeasurementHost) host).context.getDatabasePath(NAME).exists();
    }

    // Drops what is stored for apps that are no longer installed.
    public void pruneStale() {
        checkOnWorkerThread();
        if (!isAvailable()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        List<String> apps = new ArrayList<>();
        try (Cursor rows = db.query("apps", new String[]{"app_id"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                apps.add(rows.getString(0));
            }
        }
        for (String app : apps) {
            try {
                ((MeasurementHost) host).context.getPackageManager().getPackageInfo(app, 0);
            } catch (PackageManager.NameNotFoundException e) {
                for (String table : TABLES) {
                    db.delete(table, "app_id = ?", new String[]{app});
                }
                ((MeasurementHost) host).log.verbose.log(app, "Pruned data of a removed app");
            }
        }
    }
}
