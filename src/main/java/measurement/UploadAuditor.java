package measurement;

import android.content.ContentValues;

// Keeps each known app's consent as last reported, with the consent signal, so what data was
// collected under can be shown.
public final class UploadAuditor extends UploadComponent {
    public UploadAuditor(UploadController controller) {
        super(controller);
    }

    public void recordConsent(AppInfo appInfo) {
        ContentValues row = appInfo.toValues();
        row.remove("gmp_app_id");
        int updated = controller.db().update("apps", row, "app_id = ?", new String[]{appInfo.appId});
        MeasurementLog log = ((MeasurementHost) host).log;
        if (updated == 0) {
            log.warning.log(appInfo.appId, "Consent update for an unknown app");
        } else {
            log.verbose.log(appInfo.appId, "Consent recorded", appInfo.consent, appInfo.dmaConsent);
        }
    }
}
