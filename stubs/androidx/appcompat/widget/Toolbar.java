// Stand-in for androidx.appcompat.widget.Toolbar: its menu view and menu host helper.
package androidx.appcompat.widget;

import androidx.core.view.MenuHostHelper;

public class Toolbar {
    public final ActionMenuView menuView = new ActionMenuView();
    public final MenuHostHelper menuHostHelper = new MenuHostHelper();
}
