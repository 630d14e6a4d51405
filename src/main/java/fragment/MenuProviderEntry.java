package fragment;

// A menu provider registered on a toolbar, with the host whose menu it fills.
public class MenuProviderEntry {
    public final MenuHost host;

    public MenuProviderEntry(MenuHost host) {
        this.host = host;
    }
}
