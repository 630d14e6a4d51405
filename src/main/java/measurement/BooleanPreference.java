package measurement;

// A boolean stored under one key of the measurement preferences, with its default when absent.
public final class BooleanPreference {
    private final MeasurementPreferences owner;
    private final String key;
    private final Boolean defaultValue;

    public BooleanPreference(MeasurementPreferences owner, String key, Boolean defaultValue) {
        this.owner = owner;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public Boolean get() {
        return owner.getPreferences().contains(key) ? Boolean.valueOf(owner.getPreferences().getBoolean(key, false)) : defaultValue;
    }

    public void set(boolean value) {
        owner.getPreferences().edit().putBoolean(key, value).apply();
    }
}
