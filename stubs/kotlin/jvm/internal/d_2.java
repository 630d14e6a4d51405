// Stand-in for Kotlin's shrunk ClassReference: a class reference that tells whether a value is an instance.
package kotlin.jvm.internal;

public final class d_2 {
    private final Class<?> type;

    public d_2(Class<?> type) {
        this.type = type;
    }

    public boolean isInstance(Object value) {
        return type.isInstance(value);
    }
}
