// Stand-in for androidx.core.view.MenuHostHelper: the menu providers (c) registered on a host.
package androidx.core.view;

import java.util.concurrent.CopyOnWriteArrayList;

import fragment.MenuProviderEntry;

public class MenuHostHelper {
    public final CopyOnWriteArrayList<MenuProviderEntry> c = new CopyOnWriteArrayList<>();
}
