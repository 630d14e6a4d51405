package widget;

import android.view.MenuItem;

import menu.MenuEntry;
import menu.MenuModel;

// Told when the pointer enters or leaves an item of a shown menu.
public interface HoverListener {
    void onItemHoverEnter(MenuModel menu, MenuEntry item);

    void onItemHoverExit(MenuModel menu, MenuItem item);
}
