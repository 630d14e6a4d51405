package loader;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

// Runs its work on an executor and delivers the result to its listener.
// task is the current (or queued) load; cancellingTask a cancelled load still running.
public class AsyncLoader {
    final Supplier<?> work;
    private final Executor executor;
    public LoadCompleteListener listener;
    public volatile LoadTask task;
    public volatile LoadTask cancellingTask;
    public boolean abandoned;

    public AsyncLoader(Supplier<?> work, Executor executor, LoadCompleteListener listener) {
        this.work = work;
        this.executor = executor;
        this.listener = listener;
    }

    // Starts a new load; a running one is cancelled first.
    public void forceLoad() {
        cancelLoad();
        task = new LoadTask(this);
        executePendingTask();
    }

    // Returns whether a running load was cancelled; a load still queued is just dropped.
    public boolean cancelLoad() {
        LoadTask current = task;
        if (current == null) {
            return false;
        }
        task = null;
        if (cancellingTask != null) {
            return false;
        }
        current.cancelled.set(true);
        cancellingTask = current;
        return true;
    }

    // Later results are no longer delivered.
    public void abandon() {
        abandoned = true;
    }

    // Starts the queued load once no cancelled load is still running.
    public void executePendingTask() {
        if (cancellingTask == null && task != null) {
            executor.execute(task);
        }
    }
}
