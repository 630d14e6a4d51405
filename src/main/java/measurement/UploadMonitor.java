/*
 * Answers whether a network connection is up, using the system connectivity service looked up from
 * the measurement host's context in onInitialize. Until that lookup has stored the service,
 * isNetworkConnected answers false.
 */
package measurement;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Tells whether the device can reach the network for uploads.
public final class UploadMonitor extends Component {
    private ConnectivityManager connectivityManager;

    public UploadMonitor(ServiceHost host) {
        super(host);
    }

    @Override
    public void initialize() {
        initializeNow();
    }

    @Override
    public void onInitialize() {
        // The host is cast to MeasurementHost, so a host of any other type throws
        // ClassCastException here.
        connectivityManager = (ConnectivityManager) ((MeasurementHost) host).context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkConnected() {
        // A missing manager, no active network, or an active network that is not connected all
        // count as disconnected.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
