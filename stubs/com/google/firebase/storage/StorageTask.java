// Stand-in for a storage task: its reference and its auth and app-check token providers.
package com.google.firebase.storage;

public final class StorageTask {
    public final StorageRef reference;
    public final TokenProvider authProvider;
    public final TokenProvider appCheckProvider;

    public StorageTask(StorageRef reference, TokenProvider authProvider, TokenProvider appCheckProvider) {
        this.reference = reference;
        this.authProvider = authProvider;
        this.appCheckProvider = appCheckProvider;
    }
}
