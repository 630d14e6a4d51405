/*
 * Tells whether the calling thread runs the main looper; a thread without a looper gets false.
 */
package threads;

import android.os.Looper;

public final class ThreadChecks {
    private ThreadChecks() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
