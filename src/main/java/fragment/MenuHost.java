package fragment;

import android.app.Activity;

// The activity whose options menu its menu providers fill; invalidating has it rebuilt.
public class MenuHost {
    public final Activity activity;

    public MenuHost(Activity activity) {
        this.activity = activity;
    }

    public void invalidateMenu() {
        activity.invalidateOptionsMenu();
    }
}
