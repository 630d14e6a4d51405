package component;

// Implemented by callers whose content can be reloaded.
public interface Refreshable {
    void refresh();
}
