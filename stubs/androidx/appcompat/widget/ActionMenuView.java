// Stand-in for androidx.appcompat.widget.ActionMenuView: holds its presenter, if any.
package androidx.appcompat.widget;

import widget.ActionPresenter;

public class ActionMenuView {
    public ActionPresenter presenter;
}
