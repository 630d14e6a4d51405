package measurement;

// A measurement setting with its default; an override replaces the default while set.
public final class Flag {
    public final String name;
    private final Object defaultValue;
    volatile Object override;

    public Flag(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public Object get(Object unused) {
        Object value = override;
        return value != null ? value : defaultValue;
    }
}
