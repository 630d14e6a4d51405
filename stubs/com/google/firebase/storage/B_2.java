// Stand-in for a shrunk storage task: its reference and its auth (q) and app-check (r) token providers.
package com.google.firebase.storage;

public final class B_2 {
    public final StorageRef l;
    public final TokenProvider q;
    public final TokenProvider r;

    public B_2(StorageRef l, TokenProvider q, TokenProvider r) {
        this.l = l;
        this.q = q;
        this.r = r;
    }
}
