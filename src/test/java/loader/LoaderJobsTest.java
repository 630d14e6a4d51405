/*
 * Exercises AsyncLoader and its LoadTask through a LoaderEntry whose observer collects delivered
 * results in seen. Loading runs on the given executor, and results are delivered on the main
 * looper. A second forceLoad cancels the first and queues the new task behind it. Background
 * results are posted once, carrying only the newest value. Tests that pass queued::add as the
 * executor run the queued tasks by hand, so the order of steps is fully controlled.
 */
package loader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import app.tasks.TaskRunnable;
import loaderstate.LoaderEntry;

@RunWith(RobolectricTestRunner.class)
public class LoaderJobsTest {
    private final LoaderEntry entry = new LoaderEntry();
    private final List<Object> seen = new ArrayList<>();
    private final List<Runnable> queued = new ArrayList<>();
    {
        // JUnit creates a new instance for each test, so every test starts with a fresh entry that
        // is already observed.
        entry.observe(seen::add);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refreshesRefreshable() {
        int[] calls = {0};
        // Kind 1 with a Refreshable is expected to call it exactly once.
        new TaskRunnable(1, null, (component.Refreshable) () -> calls[0]++).run();
        assertEquals(1, calls[0]);
    }

    @Test
    public void loadRunsInBackgroundAndDeliversOnMainThread() throws Exception {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        // Using Thread::currentThread as the load makes the delivered value the loading thread, so
        // the assertion proves the load ran off the main looper.
        AsyncLoader loader = new AsyncLoader(Thread::currentThread, pool, entry);
        loader.forceLoad();
        pool.shutdown();
        // Waiting for the pool first ensures the result has been posted before the looper is
        // idled.
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        idle();
        assertNotSame(Looper.getMainLooper().getThread(), seen.get(0));
    }

    @Test
    public void cancelledTaskStartsQueuedLoadAndStaleTaskDeliversNothing() {
        AsyncLoader loader = new AsyncLoader(() -> "new", queued::add, entry);
        loader.forceLoad();
        loader.forceLoad(); // cancels the first; the second waits for it
        LoadTask second = loader.task;
        // Running the cancelled first task lets it finish. It then starts the waiting second task
        // through the executor, which appends it as queued entry 1.
        queued.get(0).run();
        idle();
        assertEquals(List.of(second), queued.subList(1, 2));
        // The finished cancelled task ends at status 3. A task that is not the loader's current
        // one ends at the same status after kind 2 and delivers nothing.
        assertEquals(3, ((LoadTask) queued.get(0)).status);
        LoadTask stale = new LoadTask(loader);
        new TaskRunnable(2, stale, "stale").run();
        assertEquals(3, stale.status);
        second.run();
        idle();
        // Only the second task's result reaches the observer. The cancelled task and the stale
        // task deliver nothing.
        assertEquals(List.of("new"), seen);
    }

    @Test
    public void backgroundResultsPostOnceWithTheNewest() throws Exception {
        AsyncLoader loader = new AsyncLoader(() -> "unused", queued::add, entry);
        for (String data : new String[]{"first", "second"}) {
            loader.forceLoad();
            Thread t = new Thread(new TaskRunnable(2, loader.task, data));
            t.start();
            t.join();
        }
        // Kind 2 run on a background thread only posts its result. Nothing reaches seen until the
        // main looper idles, and then only "second" arrives.
        assertTrue(seen.isEmpty());
        idle();
        assertEquals(List.of("second"), seen);
    }
}
