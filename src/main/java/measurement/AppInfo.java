package measurement;

import android.content.ContentValues;

// What the service is told of an app: its id, consent, DMA consent and, if sent, the last consent signal.
public final class AppInfo {
    public final String appId;
    public final String consent;
    public final String dmaConsent;
    public final String consentSignal;

    public AppInfo(String appId, String consent, String dmaConsent, String consentSignal) {
        this.appId = appId;
        this.consent = consent;
        this.dmaConsent = dmaConsent;
        this.consentSignal = consentSignal;
    }

    public ContentValues toValues() {
        ContentValues row = new ContentValues();
        row.put("app_id", appId);
        row.put("consent", consent);
        row.put("dma_consent", dmaConsent);
        row.put("consent_signal", consentSignal);
        return row;
    }
}
