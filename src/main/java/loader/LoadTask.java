package loader;

import java.util.concurrent.atomic.AtomicBoolean;

import app.tasks.TaskRunnable;
import executor.MainThreadDispatcher;

// One background load of an AsyncLoader. status: 1 pending, 2 running, 3 finished.
public final class LoadTask implements Runnable {
    public final AsyncLoader loader;
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public volatile int status = 1;

    LoadTask(AsyncLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        status = 2;
        Object result = cancelled.get() ? null : loader.work.get();
        // Delivery (or the cancelled/stale handling) happens on the main thread.
        MainThreadDispatcher.getInstance().postToMainThread(new TaskRunnable(2, this, result));
    }
}
