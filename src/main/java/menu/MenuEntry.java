/*
 * Implements Android's MenuItem for one entry of a MenuModel, keeping the title, icon, shortcuts,
 * flags, action view and listeners in plain fields with chainable setters.
 * MenuModel.performItemAction calls invoke, which gives the click listener the first chance and
 * then starts any stored intent through the owning menu's context. MenuModel.add sets the id to
 * the menu's item count at the time of adding, and getOrder is the entry's current position in
 * that menu's items. Setters that take a resource id resolve it through the menu's context.
 * Expanding or collapsing the action view goes through the expand listener, which can refuse
 * either change.
 */
package menu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

// An item of a MenuModel; subMenu is the menu it opens, if any.
public class MenuEntry implements MenuItem {
    /**
     * The owning menu; invoke, getOrder and the resource setters all go through it.
     */
    public final MenuModel menu;
    /**
     * Set by MenuModel.addSubMenu. When it is non-null, hasSubMenu is true and performItemAction
     * offers this menu to the presenters.
     */
    public SubMenuModel subMenu;
    private final int id;
    private CharSequence title, condensed;
    private Drawable icon;
    private Intent intent;
    private char numeric, alpha;
    /**
     * Items start visible and enabled. PopupHelper leaves hidden items out of its list, and
     * performItemAction refuses disabled ones.
     */
    private boolean checkable, checked, visible = true, enabled = true, expanded;
    private int showAsAction;
    private View actionView;
    private ActionProvider provider;
    private OnMenuItemClickListener clickListener;
    private OnActionExpandListener expandListener;

    MenuEntry(MenuModel menu, int id, CharSequence title) {
        this.menu = menu;
        this.id = id;
        this.title = title;
    }

    // The click listener, else the intent, handles the item.
    boolean invoke() {
        // A listener that returns true ends handling here, so an intent set on the same item is
        // not started.
        if (clickListener != null && clickListener.onMenuItemClick(this)) return true;
        if (intent != null) menu.context.startActivity(intent);
        // With no listener, or with one that returns false, the result is true exactly when an
        // intent was present and started. If neither is set the result is false, and MenuModel
        // then closes the menu.
        return intent != null;
    }

    /**
     * PopupHelper's ArrayAdapter shows each row through toString, so this is the row text; a null
     * title shows as "null".
     */
    public String toString() { return String.valueOf(title); }
    public int getItemId() { return id; }
    public int getGroupId() { return Menu.NONE; } // MenuModel has no groups
    /**
     * This is a linear search on each call. The third entry added has order 2, and an entry no
     * longer in items gives -1.
     */
    public int getOrder() { return menu.items.indexOf(this); }
    public MenuItem setTitle(CharSequence t) { title = t; return this; }
    public MenuItem setTitle(int res) { return setTitle(menu.context.getText(res)); }
    public CharSequence getTitle() { return title; }
    public MenuItem setTitleCondensed(CharSequence t) { condensed = t; return this; }
    /**
     * Falls back to the full title when no condensed title was set.
     */
    public CharSequence getTitleCondensed() { return condensed != null ? condensed : title; }
    public MenuItem setIcon(Drawable d) { icon = d; return this; }
    public MenuItem setIcon(int res) { return setIcon(menu.context.getDrawable(res)); }
    public Drawable getIcon() { return icon; }
    public MenuItem setIntent(Intent i) { intent = i; return this; }
    public Intent getIntent() { return intent; }
    /**
     * Sets both shortcuts at once; the single setters leave the other shortcut unchanged.
     */
    public MenuItem setShortcut(char n, char a) { numeric = n; alpha = a; return this; }
    public MenuItem setNumericShortcut(char n) { numeric = n; return this; }
    public char getNumericShortcut() { return numeric; }
    public MenuItem setAlphabeticShortcut(char a) { alpha = a; return this; }
    public char getAlphabeticShortcut() { return alpha; }
    public MenuItem setCheckable(boolean b) { checkable = b; return this; }
    public boolean isCheckable() { return checkable; }
    public MenuItem setChecked(boolean b) { checked = b; return this; }
    public boolean isChecked() { return checked; }
    public MenuItem setVisible(boolean b) { visible = b; return this; }
    public boolean isVisible() { return visible; }
    public MenuItem setEnabled(boolean b) { enabled = b; return this; }
    public boolean isEnabled() { return enabled; }
    public boolean hasSubMenu() { return subMenu != null; }
    public SubMenu getSubMenu() { return null; } // the submenu is a SubMenuModel: see subMenu
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener l) { clickListener = l; return this; }
    public ContextMenu.ContextMenuInfo getMenuInfo() { return null; } // not a context menu
    /**
     * Stores the same flags as setShowAsActionFlags, but cannot be chained.
     */
    public void setShowAsAction(int a) { showAsAction = a; }
    public MenuItem setShowAsActionFlags(int a) { showAsAction = a; return this; }
    public MenuItem setActionView(View v) { actionView = v; return this; }
    public MenuItem setActionView(int res) { return setActionView(LayoutInflater.from(menu.context).inflate(res, null)); }
    public View getActionView() { return actionView; }
    public MenuItem setActionProvider(ActionProvider p) { provider = p; return this; }
    public ActionProvider getActionProvider() { return provider; }
    /**
     * Expands only when an action view exists, it is not already expanded, and the listener, if
     * there is one, agrees. The assignment comes last in the && chain, so expanded becomes true
     * only after every check passes, and it also supplies the true result.
     */
    public boolean expandActionView() { return actionView != null && !expanded && (expandListener == null || expandListener.onMenuItemActionExpand(this)) && (expanded = true); }
    /**
     * Mirrors expandActionView: !(expanded = false) clears the flag and evaluates to true. That
     * happens only if the item was expanded and the listener allowed the collapse.
     */
    public boolean collapseActionView() { return expanded && (expandListener == null || expandListener.onMenuItemActionCollapse(this)) && !(expanded = false); }
    public boolean isActionViewExpanded() { return expanded; }
    public MenuItem setOnActionExpandListener(OnActionExpandListener l) { expandListener = l; return this; }
}
