package measurement;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// The upload side's view of the network.
public final class NetworkClient {
    private final UploadController controller;

    public NetworkClient(UploadController controller) {
        this.controller = controller;
    }

    public boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) controller.host.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
