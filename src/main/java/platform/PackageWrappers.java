/*
 * Wraps a context so callers can ask its package manager whether the app is running as an instant
 * app. Each forContext call makes a new wrapper, and nothing is cached.
 */
package platform;

import android.content.Context;

// Package facts about the app of a context.
public final class PackageWrappers {
    private final Context context;

    private PackageWrappers(Context context) {
        this.context = context;
    }

    public static PackageWrappers forContext(Context context) {
        return new PackageWrappers(context);
    }

    public boolean isInstantApp() {
        return context.getPackageManager().isInstantApp();
    }
}
