// Stand-in for a storage reference: the storage instance it belongs to.
package com.google.firebase.storage;

public final class StorageRef {
    public final StorageHandle storage;

    public StorageRef(StorageHandle storage) {
        this.storage = storage;
    }
}
