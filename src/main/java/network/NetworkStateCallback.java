/*
 * Turns ConnectivityManager network callbacks into one Runnable. A network becoming available and
 * a network being lost both run the same action, so the action is not told which of the two events
 * happened.
 */
package network;

import android.net.ConnectivityManager;
import android.net.Network;

// Reports the default network coming and going.
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    private final Runnable onChange;

    public NetworkStateCallback(Runnable onChange) {
        this.onChange = onChange;
    }

    @Override
    public void onAvailable(Network network) {
        onChange.run();
    }

    @Override
    public void onLost(Network network) {
        onChange.run();
    }
}
