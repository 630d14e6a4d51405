// Stand-in for protobuf's shrunk ByteString: an immutable run of bytes.
package androidx.datastore.preferences.protobuf;

public final class h_2 {
    final byte[] bytes;

    public h_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }
}
