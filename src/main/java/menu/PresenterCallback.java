package menu;

// Told by a menu's presenter when the menu closes or opens a submenu.
public interface PresenterCallback {
    void onMenuClosed(MenuModel menu, boolean closeAll);

    // True if the submenu was opened.
    boolean onOpenSubMenu(MenuModel subMenu);
}
