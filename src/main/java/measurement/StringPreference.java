package measurement;

// A string stored under one key of the measurement preferences; null removes it.
public final class StringPreference {
    private final MeasurementPreferences owner;
    private final String key;

    public StringPreference(MeasurementPreferences owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public String get() {
        return owner.getPreferences().getString(key, null);
    }

    public void set(String value) {
        owner.getPreferences().edit().putString(key, value).apply();
    }
}
