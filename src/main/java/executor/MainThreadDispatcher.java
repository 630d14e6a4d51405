/*
 * A lazily created singleton that posts runnables to a Handler bound to the main looper.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

// Posts work to the main looper.
public final class MainThreadDispatcher {
    private static MainThreadDispatcher instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that concurrent first callers share one instance.
     */
    public static synchronized MainThreadDispatcher getInstance() {
        if (instance == null) {
            instance = new MainThreadDispatcher();
        }
        return instance;
    }

    public void postToMainThread(Runnable runnable) {
        handler.post(runnable);
    }
}
