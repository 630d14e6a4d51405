package measurement;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

// Each app's session state: its current screen (in memory) and its app instance id (stored).
public final class SessionStore extends UploadComponent {
    public final Map<String, ScreenInfo> currentScreens = new HashMap<>();

    public SessionStore(UploadController controller) {
        super(controller);
    }

    public void setCurrentScreen(String appId, ScreenInfo screen) {
        checkOnWorkerThread();
        currentScreens.put(appId, screen);
    }

    // A known app's instance id; the first request makes and stores a random one.
    public String getAppInstanceId(String appId) {
        String[] args = {appId};
        String id = DatabaseUtils.stringForQuery(controller.db(), "SELECT app_instance_id FROM apps WHERE app_id = ?", args);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            ContentValues row = new ContentValues();
            row.put("app_instance_id", id);
            controller.db().update("apps", row, "app_id = ?", args);
        }
        return id;
    }
}
