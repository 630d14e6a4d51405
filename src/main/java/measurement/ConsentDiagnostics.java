package measurement;

import android.text.TextUtils;

// Keeps the last consent signal with its time ("time;signal"); a signal older than a day is stale.
public final class ConsentDiagnostics {
    private static final long MAX_AGE_MILLIS = 86400000L;
    public final MeasurementHost host;

    public ConsentDiagnostics(MeasurementHost host) {
        this.host = host;
    }

    public void record(String signal) {
        host.preferences.lastConsentSignal.set(System.currentTimeMillis() + ";" + signal);
    }

    public boolean isActive() {
        return !TextUtils.isEmpty(host.preferences.lastConsentSignal.get());
    }

    public boolean isStale() {
        String stored = host.preferences.lastConsentSignal.get();
        return System.currentTimeMillis() - Long.parseLong(stored.substring(0, stored.indexOf(';'))) > MAX_AGE_MILLIS;
    }
}
