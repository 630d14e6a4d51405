/*
 * Saves an app's default event parameters as one JSON object in that app's row of the apps table.
 */
package measurement;

import android.content.ContentValues;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONObject;

// What every event of an app gets: its default event parameters, stored as JSON.
public final class EventFilters extends UploadComponent {
    public EventFilters(UploadController controller) {
        super(controller);
    }

    public void setDefaultParameters(String appId, Bundle params) {
        HashMap<String, Object> values = new HashMap<>();
        // Each call replaces the whole stored set, so keys missing from the new bundle are
        // dropped.
        params.keySet().forEach(key -> values.put(key, params.get(key)));
        ContentValues row = new ContentValues();
        row.put("default_params", new JSONObject(values).toString());
        // Only updates an existing row; for an app that has no row, nothing is written.
        controller.db().update("apps", row, "app_id = ?", new String[]{appId});
    }
}
