package fragment;

import java.util.ArrayDeque;

// Runs the actions queued for a fragment host.
public class HostManager {
    private final ArrayDeque<Runnable> pending = new ArrayDeque<>();

    public void enqueue(Runnable action) {
        pending.add(action);
    }

    // Runs every queued action, also ones queued meanwhile; true if any ran.
    public boolean update() {
        boolean ran = false;
        for (Runnable action; (action = pending.poll()) != null; ran = true) {
            action.run();
        }
        return ran;
    }
}
