package measurement;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

// Each app's session state: its current screen (in memory) and app instance id (stored).
public final class SessionStore extends UploadComponent {
    public final Map<String, ScreenInfo> screens = new HashMap<>();

    public SessionStore(UploadController controller) {
        super(controller);
    }

    // The first request of a known app makes a random id.
    public String getAppInstanceId(String appId) {
        String[] args = {appId};
        String id = DatabaseUtils.stringForQuery(controller.db(), "SELECT app_instance_id FROM apps WHERE app_id = ?", args);
        if (id == null) {
            ContentValues row = new ContentValues();
            row.put("app_instance_id", id = UUID.randomUUID().toString().replace("-", ""));
            controller.db().update("apps", row, "app_id = ?", args);
        }
        return id;
    }
}
