package dispatch;

import app.tasks.TaskRunnable;
import measurement.ServiceClient;
import measurement.ServiceConnectionHandler;

// Runs what its tag names. Tag 11: the client of a failed connection (a kind 15 target) reconnects on the worker.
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
        client.host.getScheduler().post(client::reconnect);
    }
}
