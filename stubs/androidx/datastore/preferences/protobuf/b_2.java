// Stand-in for protobuf's shrunk MessageLite: a message whose fields its schema writes.
package androidx.datastore.preferences.protobuf;

public interface b_2 {
}
