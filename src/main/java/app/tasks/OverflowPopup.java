package app.tasks;

import android.view.View;

import menu.PopupHelper;
import widget.ActionPresenter;

// The popup of a presenter's overflow items; once dismissed the presenter no longer records it.
public class OverflowPopup extends PopupHelper {
    private final ActionPresenter presenter;

    public OverflowPopup(ActionPresenter presenter, View anchorView) {
        super(presenter.menu, anchorView);
        this.presenter = presenter;
        callback = presenter.popupCallback;
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        presenter.overflowPopup = null;
    }
}
