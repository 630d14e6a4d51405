/*
 * Watches network changes two ways at once: a default-network callback and a broadcast receiver
 * for the connectivity action, both wrapping the same onChange. start registers both. stop wraps
 * each, together with this watcher, in a TaskRunnable (kinds 21 and 22) and runs it at once on the
 * calling thread.
 */
package connectivity;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.tasks.TaskRunnable;
import network.NetworkStateCallback;
import network.NetworkStateReceiver;

// Runs onChange when the network changes, between start() and stop().
public final class ConnectivityWatcher {
    public final Context context;
    public final ConnectivityManager connectivityManager;
    private final NetworkStateCallback callback;
    private final NetworkStateReceiver receiver;

    public ConnectivityWatcher(Context context, Runnable onChange) {
        this.context = context;
        this.connectivityManager = context.getSystemService(ConnectivityManager.class);
        this.callback = new NetworkStateCallback(onChange);
        this.receiver = new NetworkStateReceiver(onChange);
    }

    public void start() {
        // A single network change may reach onChange through both registrations.
        connectivityManager.registerDefaultNetworkCallback(callback);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop() {
        new TaskRunnable(21, this, callback).run();
        new TaskRunnable(22, this, receiver).run();
    }
}
