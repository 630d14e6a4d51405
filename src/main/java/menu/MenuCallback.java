package menu;

// Told when a menu switches mode (action items or overflow) and of other state changes.
public interface MenuCallback {
    void onMenuModeChange(MenuModel menu);

    void onStateChanged(int state);
}
