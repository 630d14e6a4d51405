package widget;

import android.view.View;

import app.tasks.OverflowPopup;
import app.tasks.TaskRunnable;
import menu.MenuModel;
import menu.PresenterCallback;

// Presents a menu in a menu view, with an overflow popup for the rest of its items.
public class ActionPresenter {
    public MenuModel menu;
    public View menuView;
    public OverflowPopup overflowPopup;
    public Runnable pendingOpenRunnable;
    public PresenterCallback callback;
    // Told by the overflow popup, e.g. a MultiModeDispatcher built on this presenter.
    public PresenterCallback popupCallback;

    // Posts the opening of the overflow popup at anchor to the menu view (TaskRunnable kind 0);
    // false while one is showing or pending.
    public boolean showOverflowMenu(View anchor) {
        if (menu == null || menuView == null || pendingOpenRunnable != null || overflowPopup != null && overflowPopup.isShowing()) {
            return false;
        }
        pendingOpenRunnable = new TaskRunnable(0, this, new OverflowPopup(this, anchor));
        menuView.post(pendingOpenRunnable);
        return true;
    }
}
