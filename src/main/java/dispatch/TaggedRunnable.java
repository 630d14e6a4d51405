package dispatch;

import app.tasks.TaskRunnable;
import measurement.MeasurementHost;
import measurement.ServiceClient;
import measurement.ServiceConnectionHandler;

// Runs the work its tag names for its target. Tag 11: reconnect the client of a failed connection (kind 15).
public final class TaggedRunnable implements Runnable {
    private final Object target;
    private final int tag;

    public TaggedRunnable(Object target, int tag) {
        this.target = target;
        this.tag = tag;
    }

    @Override
    public void run() {
        if (tag != 11) {
            throw new IllegalStateException("Unknown tag " + tag);
        }
        ServiceClient client = ((ServiceConnectionHandler) ((TaskRunnable) target).payload).client;
        ((MeasurementHost) client.host).scheduler.post(client::reconnect);
    }
}
