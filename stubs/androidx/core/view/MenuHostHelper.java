// Stand-in for androidx.core.view.MenuHostHelper: the menu providers registered on a host.
package androidx.core.view;

import java.util.concurrent.CopyOnWriteArrayList;

import fragment.MenuProviderEntry;

public class MenuHostHelper {
    public final CopyOnWriteArrayList<MenuProviderEntry> menuProviders = new CopyOnWriteArrayList<>();
}
