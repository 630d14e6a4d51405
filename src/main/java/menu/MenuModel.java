package menu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// A menu: its items, and its presenters (e.g. popups showing it).
public class MenuModel {
    public final Context context;
    public final List<MenuEntry> items = new ArrayList<>();
    public final List<PresenterCallback> presenters = new CopyOnWriteArrayList<>();
    public MenuCallback callback;
    private boolean closing;

    public MenuModel(Context context) {
        this.context = context;
    }

    public MenuEntry add(CharSequence title) {
        MenuEntry item = new MenuEntry(this, items.size(), title);
        items.add(item);
        return item;
    }

    // Adds an item that opens the returned submenu.
    public SubMenuModel addSubMenu(CharSequence title) {
        MenuEntry item = add(title);
        return item.subMenu = new SubMenuModel(this, item);
    }

    public MenuModel getRootMenu() {
        return this;
    }

    // Tells each presenter once, even if one closes the menu again.
    public void close(boolean closeAll) {
        if (closing) return;
        closing = true;
        for (PresenterCallback presenter : presenters) presenter.onMenuClosed(this, closeAll);
        closing = false;
    }

    // Runs an enabled item; its submenu goes to the first presenter that opens it. A plain item
    // closes the menu, a submenu item only when neither it nor a presenter handled it.
    public boolean performItemAction(MenuEntry item) {
        if (!item.isEnabled()) return false;
        boolean handled = item.invoke();
        if (item.subMenu != null) for (PresenterCallback p : presenters) if (!handled) handled = p.onOpenSubMenu(item.subMenu);
        if (item.subMenu == null || !handled) close(true);
        return handled;
    }
}
