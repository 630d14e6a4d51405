/*
 * Runs small task kinds through TaskRunnable. Kind 23 raises an AdaptiveLimit, kinds 24 and 25
 * hand a stream event or a frame to a StreamHandler, and a ConnectivityWatcher's start and stop
 * register and remove both a broadcast receiver and a network callback. The raise helper captures
 * records from the limit's shared logger into seen, so each assertion can check both the resulting
 * value and the warning.
 */
package limits;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.util.*;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import app.tasks.TaskRunnable;
import connectivity.ConnectivityWatcher;
import frames.Frame;
import streams.StreamEvent;
import streams.StreamHandler;

@RunWith(RobolectricTestRunner.class)
public class SmallJobsTest {
    private final List<Object> seen = new ArrayList<>();

    // Plans a raise, lets the value be set meanwhile, runs kind 23.
    private long raise(long initial, long changedTo) {
        AdaptiveLimit limit = new AdaptiveLimit("window", initial);
        Handler handler = new java.util.logging.StreamHandler() {
            // Keeps the level and the second log parameter, so raising 8 to 16 shows up as
            // "WARNING 16".
            public void publish(LogRecord r) { seen.add(r.getLevel() + " " + r.getParameters()[1]); }
        };
        AdaptiveLimit.logger.addHandler(handler);
        // Built before the value changes, so when changedTo differs from initial the test expects
        // the run to leave changedTo in place and log nothing.
        var increase = new LimitIncrease(limit);
        limit.value.set(changedTo);
        new TaskRunnable(23, null, increase).run();
        // The logger is static, so the handler is removed to keep later raises from appending to
        // seen through it.
        AdaptiveLimit.logger.removeHandler(handler);
        return limit.value.get();
    }

    @Test
    public void raiseDoublesAndWarns() {
        assertEquals(16, raise(8, 8));
        assertEquals(List.of("WARNING 16"), seen);
    }

    @Test
    public void lostCompareAndOverflowKeepValue() {
        assertEquals(10, raise(8, 10));
        assertTrue(seen.isEmpty());
        // At 2^62, doubling would give 2^63, which is past Long.MAX_VALUE, and the value is
        // expected to stay at 2^62.
        assertEquals(1L << 62, raise(1L << 62, 1L << 62));
    }

    @Test
    public void stopUnregistersCallbackAndReceiver() {
        var app = RuntimeEnvironment.getApplication();
        var watcher = new ConnectivityWatcher(app, null);
        Intent change = new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        watcher.start();
        assertTrue(shadowOf(app).hasReceiverForIntent(change));
        // Exactly one network callback is registered while started, and none after stop.
        assertEquals(1, shadowOf(watcher.connectivityManager).getNetworkCallbacks().size());
        watcher.stop();
        assertFalse(shadowOf(app).hasReceiverForIntent(change));
        assertEquals(0, shadowOf(watcher.connectivityManager).getNetworkCallbacks().size());
    }

    @Test
    public void eventAndFrameReachHandler() {
        StreamHandler handler = new StreamHandler() {
            public void handle(StreamEvent event) { seen.add(event); }
            public void handle(Frame frame) { seen.add(frame); }
        };
        StreamEvent event = new StreamEvent("message", "hi");
        Frame frame = new Frame(1, null);
        // The argument order differs by kind: kind 24 takes the handler first, and kind 25 takes
        // the frame first.
        new TaskRunnable(24, handler, event).run();
        new TaskRunnable(25, frame, handler).run();
        assertEquals(List.of(event, frame), seen);
    }
}
