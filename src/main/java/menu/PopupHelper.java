package menu;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// Shows a menu's visible items in a popup window at an anchor; while shown it is a presenter of
// the menu and passes what it is told on to its callback.
public class PopupHelper implements PresenterCallback {
    public final MenuModel menu;
    public View anchorView;
    public PresenterCallback callback;
    private PopupWindow window;

    public PopupHelper(MenuModel menu, View anchorView) {
        this.menu = menu;
        this.anchorView = anchorView;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    // The offsets count only with useOffsets; showTitle heads a submenu with its item's title.
    public void showPopup(int x, int y, boolean useOffsets, boolean showTitle) {
        List<MenuEntry> shown = new ArrayList<>();
        for (MenuEntry item : menu.items) if (item.isVisible()) shown.add(item);
        ListView list = new ListView(menu.context);
        if (showTitle && menu instanceof SubMenuModel) {
            TextView title = new TextView(menu.context);
            title.setText(((SubMenuModel) menu).item.getTitle());
            list.addHeaderView(title, null, false);
        }
        list.setAdapter(new ArrayAdapter<>(menu.context, android.R.layout.simple_list_item_1, shown));
        list.setOnItemClickListener((parent, view, position, id) -> menu.performItemAction((MenuEntry) parent.getItemAtPosition(position)));
        window = new PopupWindow(list, WRAP_CONTENT, WRAP_CONTENT, true);
        window.setOnDismissListener(this::onDismiss);
        menu.presenters.add(this);
        window.showAsDropDown(anchorView, useOffsets ? x : 0, useOffsets ? y : 0);
    }

    // A popup dismissed from outside closes its menu.
    protected void onDismiss() {
        menu.close(true);
        menu.presenters.remove(this);
    }

    @Override
    public void onMenuClosed(MenuModel closed, boolean closeAll) {
        if (isShowing()) window.dismiss();
        if (callback != null) callback.onMenuClosed(closed, closeAll);
    }

    @Override
    public boolean onOpenSubMenu(MenuModel subMenu) {
        return callback != null && callback.onOpenSubMenu(subMenu);
    }
}
