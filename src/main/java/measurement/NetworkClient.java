package measurement;

// The upload side's view of the network, through the host's upload monitor.
public final class NetworkClient {
    private final UploadController controller;

    public NetworkClient(UploadController controller) {
        this.controller = controller;
    }

    public boolean isConnected() {
        return controller.host.uploadMonitor.isNetworkConnected();
    }
}
