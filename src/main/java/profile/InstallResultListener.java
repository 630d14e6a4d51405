package profile;

// Told how a profile install went.
public interface InstallResultListener {
    void onProfileCompressed();

    void onResultReceived(int code, Object data);

    void onStatusChanged(int status);
}
