// Stand-in for a storage instance: the app it serves.
package com.google.firebase.storage;

import core.AppHandle;

public final class StorageHandle {
    public final AppHandle app;

    public StorageHandle(AppHandle app) {
        this.app = app;
    }
}
