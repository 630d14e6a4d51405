// Stand-in for a storage reference: the storage instance it belongs to.
package com.google.firebase.storage;

public final class StorageRef {
    public final StorageHandle b;

    public StorageRef(StorageHandle b) {
        this.b = b;
    }
}
