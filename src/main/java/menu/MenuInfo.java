package menu;

// A menu a CascadingPopup shows, with the popup showing it.
public class MenuInfo {
    public final MenuModel menu;
    public final PopupHelper popup;

    public MenuInfo(MenuModel menu, PopupHelper popup) {
        this.menu = menu;
        this.popup = popup;
    }
}
