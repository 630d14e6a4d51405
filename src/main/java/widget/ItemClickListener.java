package widget;

import android.view.MenuItem;

// A menu item's click listener; true when it handled the click.
public interface ItemClickListener extends MenuItem.OnMenuItemClickListener {
    boolean onMenuItemClick(MenuItem item);
}
