package menu;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// Shows a menu and the submenus opened from it, each in its own popup; shownMenus is in opening
// order. Hover actions are posted on handler.
public class CascadingPopup implements PresenterCallback {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<MenuInfo> shownMenus = new ArrayList<>();
    public final View anchorView;

    public CascadingPopup(View anchorView) {
        this.anchorView = anchorView;
    }

    public void show(MenuModel menu) {
        PopupHelper popup = new PopupHelper(menu, anchorView);
        popup.callback = this;
        popup.showPopup(0, 0, false, true);
        shownMenus.add(new MenuInfo(menu, popup));
    }

    // A closed menu leaves the cascade, after the menus opened from it.
    @Override
    public void onMenuClosed(MenuModel menu, boolean closeAll) {
        for (int i = 0; i < shownMenus.size(); i++) {
            if (shownMenus.get(i).menu != menu) continue;
            if (i + 1 < shownMenus.size()) shownMenus.get(i + 1).menu.close(false);
            shownMenus.remove(i);
            return;
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuModel subMenu) {
        show(subMenu);
        return true;
    }
}
