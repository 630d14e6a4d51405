// Stand-in for protobuf's shrunk Schema: writes a message's fields through a field writer.
package androidx.datastore.preferences.protobuf;

public interface a0_2 {
    void h(Object message, Object writer);
}
