// Stand-in for protobuf's MessageLite: a message whose fields its schema writes.
package androidx.datastore.preferences.protobuf;

public interface MessageLite {
}
