/*
 * Rebuilds a Bundle from the JSON text stored under one preference key. Each read parses the
 * stored string again and fills a new Bundle, so changing the result does not touch the stored
 * value.
 */
package measurement;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

// A Bundle of strings, longs and doubles stored as one JSON object.
public final class BundlePreference {
    private final MeasurementPreferences owner;
    private final String key;

    public BundlePreference(MeasurementPreferences owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public Bundle read() {
        Bundle bundle = new Bundle();
        String stored = owner.getPreferences().getString(key, null);
        try {
            // An absent key parses as an empty object and so gives an empty Bundle.
            JSONObject values = new JSONObject(stored == null ? "{}" : stored);
            for (Iterator<String> names = values.keys(); names.hasNext(); ) {
                String name = names.next();
                Object value = values.get(name);
                // JSON whole numbers parse as Integer or Long and are all put as longs, so a saved
                // 3 reads back as 3L, while a number such as 2.5 becomes a double.
                if (value instanceof Integer || value instanceof Long) {
                    bundle.putLong(name, ((Number) value).longValue());
                } else if (value instanceof Number) {
                    bundle.putDouble(name, ((Number) value).doubleValue());
                } else {
                    // Strings and every other value, including booleans and nested JSON, are put
                    // by their string form.
                    bundle.putString(name, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            // Text that fails to parse is logged rather than thrown, and the caller then gets a
            // Bundle with no entries.
            MeasurementLog log = ((MeasurementHost) owner.host).log;
            log.error.log(e, "Error loading bundle from prefs");
        }
        return bundle;
    }
}
