/*
 * Reads and writes one long preference value, and writes are applied asynchronously.
 */
package measurement;

// A long stored under one key of the measurement preferences.
public final class LongPreference {
    private final MeasurementPreferences owner;
    private final String key;
    private final long defaultValue;

    public LongPreference(MeasurementPreferences owner, String key, long defaultValue) {
        this.owner = owner;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public long get() {
        // An absent key gives the default set at construction, while a value of another type
        // stored under the key makes getLong throw ClassCastException.
        return owner.getPreferences().getLong(key, defaultValue);
    }

    public void set(long value) {
        owner.getPreferences().edit().putLong(key, value).apply();
    }
}
