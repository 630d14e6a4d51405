package core;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

// An initialized app: its context, usable until the app is deleted.
public final class AppHandle {
    public final Context context;
    private final AtomicBoolean deleted = new AtomicBoolean();

    public AppHandle(Context context) {
        this.context = context.getApplicationContext();
    }

    public void delete() {
        deleted.set(true);
    }

    public void ensureNotDeleted() {
        if (deleted.get()) {
            throw new IllegalStateException("App was deleted");
        }
    }
}
