// Stand-in for androidx.appcompat.widget.Toolbar: its menu view (a) and menu host helper (L_3).
package androidx.appcompat.widget;

import androidx.core.view.MenuHostHelper;

public class Toolbar {
    public final ActionMenuView a = new ActionMenuView();
    public final MenuHostHelper L_3 = new MenuHostHelper();
}
