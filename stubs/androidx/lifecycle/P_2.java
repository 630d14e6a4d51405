// Stand-in for the shrunk precondition helpers of an androidx library: the state check.
package androidx.lifecycle;

public final class P_2 {
    private P_2() {
    }

    public static void j(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
