/*
 * Runs measurement work on a single background thread. The executor exists only after
 * onInitialize, and checkOnWorkerThread compares the caller with the thread that the executor's
 * factory last created.
 */
package measurement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// The measurement worker: one thread that runs posted tasks in order.
public final class Scheduler extends Component {
    private volatile Thread worker;
    private ExecutorService executor;

    public Scheduler(ServiceHost host) {
        super(host);
    }

    @Override
    public void onInitialize() {
        executor = Executors.newSingleThreadExecutor(runnable -> {
            // The thread is recorded as the factory makes it; if the executor ever makes a new
            // thread, worker then points to that one.
            worker = new Thread(runnable, "Measurement Worker");
            return worker;
        });
    }

    public void post(Runnable task) {
        // A single-thread executor runs tasks one at a time, in the order they are posted.
        executor.execute(task);
    }

    @Override
    public void checkOnWorkerThread() {
        if (Thread.currentThread() != worker) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
