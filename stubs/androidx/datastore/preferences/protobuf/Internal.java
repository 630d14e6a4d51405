// Stand-in for protobuf's Internal helpers: the not-null check.
package androidx.datastore.preferences.protobuf;

public final class Internal {
    private Internal() {
    }

    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
        return value;
    }
}
