package measurement;

import android.database.DatabaseUtils;

// Tells how many apps have data on the upload side.
public final class PendingUploadTracker {
    private final UploadController controller;

    public PendingUploadTracker(UploadController controller) {
        this.controller = controller;
    }

    public long count() {
        return DatabaseUtils.queryNumEntries(controller.db(), "apps");
    }
}
