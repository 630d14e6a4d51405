package measurement;

// A service call with the AppInfo made when it was queued.
public final class AppInfoServiceTask extends ServiceClientTask {
    public AppInfoServiceTask(ServiceClient client, AppInfo appInfo, int kind) {
        super(client, kind, appInfo, null);
    }
}
