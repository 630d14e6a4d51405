/*
 * Robolectric tests of the overflow menu flow: a presenter that opens its overflow popup through a
 * posted task, dispatchers that pass menu, click and hover callbacks on, and a cascading popup
 * that reacts to hover. setUp builds one activity whose content view is the anchor, a root menu
 * with one submenu, and a presenter wired to both, whose callback records each closed menu. Each
 * test drives these objects and then runs the main looper with idle, so posted work happens before
 * the asserts.
 */
package menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import app.dispatch.MultiModeDispatcher;
import app.tasks.OverflowPopup;
import app.tasks.TaskRunnable;
import fragment.MenuHost;
import fragment.MenuProviderEntry;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import widget.ActionPresenter;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    Activity activity;
    View anchor;
    MenuModel root;
    SubMenuModel sub;
    /**
     * JUnit makes a new test instance for each test method, so the presenter and the closed list
     * start fresh every time.
     */
    ActionPresenter presenter = new ActionPresenter();
    List<MenuModel> closed = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Setting the anchor as content view attaches it to the activity's window; the second test
        // contrasts it with a new View that is never attached.
        activity.setContentView(anchor = new View(activity));
        root = new MenuModel(activity);
        sub = root.addSubMenu("More");
        presenter.menu = root;
        presenter.menuView = anchor;
        presenter.callback = new PresenterCallback() {
            public void onMenuClosed(MenuModel m, boolean all) { closed.add(m); }
            // Always true, so the third test can tell the dispatcher's own false answers apart
            // from this callback's answer.
            public boolean onOpenSubMenu(MenuModel m) { return true; }
        };
        // The third test casts this back and drives the presenter's popup callbacks through it.
        presenter.popupCallback = new MultiModeDispatcher((Object) presenter, 0);
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs tasks that are due by then;
        // idle(0) runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void overflowOpensAndToolbarRefreshesOnlyWithoutPopup() {
        Toolbar toolbar = new Toolbar();
        toolbar.menuView.presenter = presenter;
        toolbar.menuHostHelper.menuProviders.add(new MenuProviderEntry(new MenuHost(activity)));
        root.callback = new MultiModeDispatcher((Object) toolbar, 0);
        Menu options = shadowOf(activity).getOptionsMenu();
        // The extra item detects a refresh: the test expects a refresh to leave the options menu
        // empty.
        options.add("x");
        // The open is posted, so nothing shows until idle(0) runs the task.
        presenter.showOverflowMenu(anchor);
        idle(0);
        assertEquals(0, options.size()); // told before the popup showed
        assertTrue(presenter.overflowPopup.isShowing());
        assertNull(presenter.pendingOpenRunnable);
        // Re-adding the item rearms the detector for the mode change made while the popup is
        // showing.
        options.add("x");
        root.callback.onMenuModeChange(root);
        idle(0);
        assertEquals(1, options.size()); // a popup is showing
    }

    @Test
    public void overflowNeedsAttachedMenuViewAndAnchor() {
        OverflowPopup popup = new OverflowPopup(presenter, anchor);
        TaskRunnable task = new TaskRunnable(0, presenter, popup);
        // First pass: the menu view is a detached View. Second pass: the menu view is the attached
        // anchor, but the popup's anchorView was nulled at the end of the first pass. Neither
        // shows, yet both must clear pendingOpenRunnable.
        for (View menuView : new View[] {new View(activity), anchor}) {
            presenter.menuView = menuView;
            presenter.pendingOpenRunnable = task;
            task.run();
            assertFalse(popup.isShowing());
            assertNull(presenter.overflowPopup);
            assertNull(presenter.pendingOpenRunnable);
            popup.anchorView = null;
        }
    }

    @Test
    public void closingSubmenuClosesRootThenTellsCallback() {
        MultiModeDispatcher d = (MultiModeDispatcher) presenter.popupCallback;
        presenter.showOverflowMenu(anchor);
        idle(0);
        // Expected order is root first, then the submenu itself, with the overflow popup released.
        d.onMenuClosed(sub, false);
        assertNull(presenter.overflowPopup);
        assertEquals(List.of(root, sub), closed);
        // False for the root even though the callback answers true; false again once the callback
        // is null.
        assertFalse(d.onOpenSubMenu(root));
        assertTrue(d.onOpenSubMenu(sub));
        presenter.callback = null;
        assertFalse(d.onOpenSubMenu(sub));
    }

    @Test
    public void itemClickIsNotConsumedSoTheMenuCloses() {
        MenuEntry item = root.add("Plain");
        item.setOnMenuItemClickListener(new MultiModeDispatcher((Object) presenter, 0));
        presenter.showOverflowMenu(anchor);
        idle(0);
        // The dispatcher does not consume the click, yet the popup must still be closed.
        assertFalse(root.performItemAction(item));
        assertNull(presenter.overflowPopup);
    }

    @Test
    public void hoverClosesNextMenuAndOpensSubmenuAfter200ms() {
        CascadingPopup cascade = new CascadingPopup(anchor);
        cascade.show(root);
        cascade.show(sub);
        // Captured before hovering, so later checks can compare popup identity after a reopen.
        PopupHelper rootPopup = cascade.shownMenus.get(0).popup, subPopup = cascade.shownMenus.get(1).popup;
        MultiModeDispatcher d = new MultiModeDispatcher((Object) cascade, 0);
        d.onItemHoverEnter(root, sub.item);
        // Nothing may change at 199 ms; the switch is due at exactly 200 ms.
        idle(199);
        assertTrue(subPopup.isShowing());
        idle(1);
        assertFalse(subPopup.isShowing());
        subPopup = cascade.shownMenus.get(1).popup; // reopened by the item
        assertTrue(subPopup.isShowing());
        d.onItemHoverEnter(root, sub.item);
        // Exiting before the delay cancels the pending switch, so the same sub popup stays open.
        d.onItemHoverExit(root, sub.item);
        idle(300);
        assertTrue(subPopup.isShowing()); // hovered out
        d.onItemHoverEnter(root, sub.item);
        d.onItemHoverEnter(new MenuModel(activity), sub.item); // cancels; not shown: nothing
        idle(300);
        assertTrue(rootPopup.isShowing() && subPopup.isShowing());
    }
}
