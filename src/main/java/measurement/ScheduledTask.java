package measurement;

import android.os.Handler;
import android.os.Looper;

import app.tasks.TaskRunnable;

// Work that runs on the host's worker once a delay has elapsed (kind 3).
public abstract class ScheduledTask {
    private final SchedulingComponent host;
    private final Handler handler = new Handler(Looper.getMainLooper());
    public volatile long scheduledTime;

    protected ScheduledTask(SchedulingComponent host) {
        this.host = host;
    }

    public void schedule(long delayMillis) {
        scheduledTime = System.currentTimeMillis();
        handler.postDelayed(new TaskRunnable(3, this, host), delayMillis);
    }

    public abstract void onDelayElapsed();
}
