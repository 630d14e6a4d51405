package window;

// Receives window layout info.
public interface LayoutCallback {
    void onLayoutChanged(Object info);
}
