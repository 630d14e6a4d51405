package measurement;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// The upload side's view of the network.
public final class NetworkClient {
    private final UploadController controller;

    public NetworkClient(UploadController controller) {
        this.controller = controller;
    }

    public boolean isConnected() {
        NetworkInfo info = controller.host.context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
