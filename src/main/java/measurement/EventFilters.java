package measurement;

import android.content.ContentValues;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// What is applied to each event of an app: its default event parameters, stored as JSON.
public final class EventFilters extends UploadComponent {
    public EventFilters(UploadController controller) {
        super(controller);
    }

    public void setDefaultParameters(String appId, Bundle params) {
        Map<String, Object> values = new HashMap<>();
        for (String key : params.keySet()) {
            values.put(key, params.get(key));
        }
        ContentValues row = new ContentValues();
        row.put("default_params", new JSONObject(values).toString());
        controller.db().update("apps", row, "app_id = ?", new String[]{appId});
    }
}
