package measurement;

import android.content.ContentValues;

// What the service is told about an app: its ids and consent (and the last consent signal, if sent).
public final class AppInfo {
    public final String appId;
    public final String gmpAppId;
    public final String consent;
    public final String dmaConsent;
    public final String consentSignal;

    public AppInfo(String appId, String gmpAppId, String consent, String dmaConsent, String consentSignal) {
        this.appId = appId;
        this.gmpAppId = gmpAppId;
        this.consent = consent;
        this.dmaConsent = dmaConsent;
        this.consentSignal = consentSignal;
    }

    // The app's row of the apps table.
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("gmp_app_id", gmpAppId);
        values.put("consent", consent);
        values.put("dma_consent", dmaConsent);
        values.put("consent_signal", consentSignal);
        return values;
    }
}
