// Stand-in for the shrunk precondition helpers of an androidx library: not-null and state checks.
package androidx.lifecycle;

public final class P_2 {
    private P_2() {
    }

    public static <T> T h(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static void j(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
