package measurement;

// Keeps each known app's consent as last reported, with its consent signal.
public final class UploadAuditor extends UploadComponent {
    public UploadAuditor(UploadController controller) {
        super(controller);
    }

    // 0 for an app the service does not know.
    public int recordConsent(AppInfo app) {
        return controller.db().update("apps", app.toValues(), "app_id = ?", new String[]{app.appId});
    }
}
