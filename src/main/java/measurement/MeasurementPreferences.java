/*
 * Wraps the measurement's own SharedPreferences file and reads the app's default preferences file.
 * load assigns sharedPreferences; until it runs, every getter, typed preference field and helper
 * here would dereference null. Each typed field binds to one key, and the helpers cover consent,
 * deferred collection, session expiry and per-source trigger URI times kept in one string.
 */
package measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

// The measurement's stored state, over SharedPreferences.
public final class MeasurementPreferences extends Component {
    public SharedPreferences sharedPreferences;
    public final LongPreference firstOpenTime = new LongPreference(this, "first_open_time", 0L);
    public final LongPreference sessionId = new LongPreference(this, "session_id", 0L);
    public final LongPreference lastActivity = new LongPreference(this, "last_pause_time", 0L);
    public final StringPreference appInstanceId = new StringPreference(this, "app_instance_id");
    public final StringPreference featureRollouts = new StringPreference(this, "feature_rollouts");
    public final StringPreference lastConsentSignal = new StringPreference(this, "last_consent_signal");
    public final StringPreference sessionExtra = new StringPreference(this, "session_extra");
    public final BooleanPreference adPersonalization = new BooleanPreference(this, "allow_personalized_ads", null);
    public final BooleanPreference startupCompleted = new BooleanPreference(this, "startup_completed", false);
    public final BooleanPreference newSessionPending = new BooleanPreference(this, "new_session_pending", false);
    public final BooleanPreference deepLinkRetrieved = new BooleanPreference(this, "deep_link_retrieved", false);
    public final BundlePreference defaultParameters = new BundlePreference(this, "default_event_parameters");

    public MeasurementPreferences(ServiceHost host) {
        super(host);
    }

    public void load() {
        // The file is opened through the host's application context, in private mode.
        sharedPreferences = ((MeasurementHost) host).context
                .getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return sharedPreferences;
    }

    // The app's default preferences, where consent management platforms store TCF data.
    public SharedPreferences getDefaultPreferences() {
        Context context = ((MeasurementHost) host).context;
        // The file name is the package name plus "_preferences".
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public ConsentState getConsent() {
        // With nothing stored, parse receives a null string and source 100.
        return ConsentState.parse(sharedPreferences.getString("consent_settings", null),
                sharedPreferences.getInt("consent_source", 100));
    }

    public void setDeferredCollection(boolean deferred) {
        sharedPreferences.edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    public boolean isSessionExpired(long now) {
        // Expiry is strict: if the timeout were 1800000 and the last pause were at 1000, now
        // 1801000 is not expired and 1801001 is. A last pause time of 0 counts from the epoch.
        return now - lastActivity.get() > (Long) Flags.SESSION_TIMEOUT.get(null);
    }

    // The newest registered trigger URI time of each source, stored as "source=time;...".
    public SparseArray<Long> getTriggerUriTimestamps() {
        SparseArray<Long> timestamps = new SparseArray<>();
        // An empty value splits into one empty entry, which has no '=' and is skipped, giving an
        // empty map.
        String stored = sharedPreferences.getString("trigger_uri_timestamps", "");
        for (String entry : stored.split(";")) {
            int separator = entry.indexOf('=');
            // Entries with no '=' or an empty source are skipped; a non-numeric part makes parse
            // throw NumberFormatException.
            if (separator > 0) {
                timestamps.put(Integer.parseInt(entry.substring(0, separator)), Long.parseLong(entry.substring(separator + 1)));
            }
        }
        return timestamps;
    }

    public void setTriggerUriTimestamp(int source, long timestamp) {
        // Read, modify, rewrite: put replaces an existing source, and the string is rebuilt in key
        // order with a trailing ';'. Example: "2=50;" then setting source 1 to 70 stores
        // "1=70;2=50;".
        SparseArray<Long> timestamps = getTriggerUriTimestamps();
        timestamps.put(source, timestamp);
        StringBuilder stored = new StringBuilder();
        for (int i = 0; i < timestamps.size(); i++) {
            stored.append(timestamps.keyAt(i)).append('=').append(timestamps.valueAt(i)).append(';');
        }
        sharedPreferences.edit().putString("trigger_uri_timestamps", stored.toString()).apply();
    }
}
