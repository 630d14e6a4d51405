package measurement;

import android.database.Cursor;

// Per-app settings stored on the upload side (app_config); null when there are none.
public final class ConfigProvider {
    private final UploadController controller;

    public ConfigProvider(UploadController controller) {
        this.controller = controller;
    }

    public String get(String appId, String name) {
        LocalDatabase database = controller.database;
        if (appId == null || database == null || !database.isAvailable()) {
            return null;
        }
        try (Cursor row = database.getWritableDatabase().query("app_config", new String[]{"value"},
                "app_id = ? AND name = ?", new String[]{appId, name}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }
}
