package fragment;

// A fragment host's hooks; it owns the host's manager.
public class HostCallbacks {
    public final HostManager manager = new HostManager();
}
