package coroutines;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.tasks.TaskRunnable;

// Runs tasks on its delegate with at most parallelism workers at a time.
public final class BoundedDispatcher {
    public final LooperDispatcher delegate;
    private final int parallelism;
    private final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private int workers;

    public BoundedDispatcher(LooperDispatcher delegate, int parallelism) {
        this.delegate = delegate;
        this.parallelism = parallelism;
    }

    public void dispatch(Runnable task) {
        queue.add(task);
        if (tryAddWorker()) {
            Runnable first = nextTask();
            if (first != null) {
                // A kind outside 0..25 runs this dispatcher's queue.
                delegate.dispatch(this, new TaskRunnable(-1, this, first));
            }
        }
    }

    private synchronized boolean tryAddWorker() {
        if (workers >= parallelism) {
            return false;
        }
        workers++;
        return true;
    }

    // The next queued task; with none, the calling worker ends (taking its slot back if a task
    // arrived meanwhile).
    public Runnable nextTask() {
        while (true) {
            Runnable task = queue.poll();
            if (task != null) {
                return task;
            }
            synchronized (this) {
                workers--;
            }
            if (queue.isEmpty() || !tryAddWorker()) {
                return null;
            }
        }
    }
}
