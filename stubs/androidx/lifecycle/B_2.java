// Stand-in for a shrunk androidx lifecycle class: holds the marker for "no value set".
package androidx.lifecycle;

public final class B_2 {
    public static final Object k = new Object();

    private B_2() {
    }
}
