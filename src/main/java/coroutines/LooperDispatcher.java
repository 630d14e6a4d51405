package coroutines;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

// Runs work on a looper's thread.
public final class LooperDispatcher {
    private final Handler handler;

    public LooperDispatcher(Looper looper) {
        this.handler = new Handler(looper);
    }

    // Whether other messages already wait for the looper's thread.
    public boolean isDispatchNeeded() {
        return !handler.getLooper().getQueue().isIdle();
    }

    // Posts block, tagged with the dispatcher it runs for.
    public void dispatch(BoundedDispatcher dispatcher, Runnable block) {
        handler.postAtTime(block, dispatcher, SystemClock.uptimeMillis());
    }
}
