/*
 * Checks a dispatcher built over the main looper with a second argument of 1. Queued tasks run in
 * dispatch order inside a single looper task. A throwing task goes to the thread's
 * uncaught-exception handler and the remaining tasks still run. After 16 tasks the worker gives
 * way so other main-looper messages can run. Each test records outcomes in the ran list and drives
 * the looper through Robolectric's shadow.
 */
package coroutines;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class BoundedDispatcherTest {
    private final List<Object> ran = new ArrayList<>();
    private final Looper main = Looper.getMainLooper();
    private final BoundedDispatcher dispatcher = new BoundedDispatcher(new LooperDispatcher(main), 1);

    private void dispatchCounting(int count) {
        for (int i = 0; i < count; i++) {
            int n = i;
            dispatcher.dispatch(() -> ran.add(n));
        }
    }

    @Test
    public void runsQueuedTasksOnOneWorker() {
        dispatchCounting(3);
        // One looper task is enough for all three counts, so a single worker drains the whole
        // queue in dispatch order.
        shadowOf(main).runOneTask();
        assertEquals(List.of(0, 1, 2), ran);
    }

    @Test
    public void throwingTaskGoesToHandlerAndRestRun() {
        Thread thread = Thread.currentThread();
        var old = thread.getUncaughtExceptionHandler();
        var failure = new RuntimeException();
        thread.setUncaughtExceptionHandler((t, e) -> ran.add(e));
        dispatcher.dispatch(() -> { throw failure; });
        dispatchCounting(1);
        shadowOf(main).idle();
        // The old handler is put back before the assertion, so a mismatch does not leave the
        // test's handler installed on the thread.
        thread.setUncaughtExceptionHandler(old);
        assertEquals(List.of(failure, 0), ran);
    }

    @Test
    public void handsWorkerBackAfter16TasksWhenThreadIsWanted() {
        // The first task only posts an outside message. With 21 tasks queued, 16 run before the
        // worker yields: the posting task plus counts 0 to 14. So "other" lands at index 15, and
        // counts 15 to 19 follow at 16 to 20.
        dispatcher.dispatch(() -> new Handler(main).post(() -> ran.add("other")));
        dispatchCounting(20);
        shadowOf(main).idle();
        assertEquals("other", ran.get(15));
        assertEquals(List.of(15, 16, 17, 18, 19), ran.subList(16, 21));
    }
}
