// Stand-in for protobuf's Schema: writes a message's fields through a field writer.
package androidx.datastore.preferences.protobuf;

public interface Schema {
    void writeTo(Object message, Object writer);
}
