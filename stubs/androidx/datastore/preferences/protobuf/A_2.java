// Stand-in for protobuf's shrunk Internal helpers: the not-null check.
package androidx.datastore.preferences.protobuf;

public final class A_2 {
    private A_2() {
    }

    public static <T> T a(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
        return value;
    }
}
