/*
 * A menu opened from an entry of a parent menu. It shares the parent's context, and getRootMenu
 * climbs the parents until a plain MenuModel answers with itself.
 */
package menu;

// The menu an item opens.
public class SubMenuModel extends MenuModel {
    public final MenuModel parent;
    public final MenuEntry item;

    public SubMenuModel(MenuModel parent, MenuEntry item) {
        super(parent.context);
        this.parent = parent;
        this.item = item;
    }

    @Override
    public MenuModel getRootMenu() {
        return parent.getRootMenu();
    }
}
