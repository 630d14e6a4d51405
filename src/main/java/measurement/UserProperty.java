package measurement;

// A user property as set by an origin at a time.
public final class UserProperty {
    public final String origin;
    public final String name;
    private final Object value;
    public final long timestamp;

    public UserProperty(String origin, String name, Object value, long timestamp) {
        this.origin = origin;
        this.name = name;
        this.value = value;
        this.timestamp = timestamp;
    }

    public Object getValue() {
        return value;
    }
}
