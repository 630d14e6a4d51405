// Stand-in for protobuf's CodedOutputStream: field encoders over protobuf-javalite's.
package androidx.datastore.preferences.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CodedOutputStream {
    // The field writer built on this output; nested schemas write through it.
    public Object wrapper;
    private com.google.protobuf.CodedOutputStream out;

    /**
     * Unlike protobuf, whose CodedOutputStream is abstract and is obtained through newInstance,
     * this stub is built directly from a stream and forwards each write to a protobuf-javalite
     * stream.
     */
    public CodedOutputStream(OutputStream stream) {
        out = com.google.protobuf.CodedOutputStream.newInstance(stream);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void writeUInt64(int field, long value) throws IOException {
        out.writeUInt64(field, value);
    }

    public void writeFixed64(int field, long value) throws IOException {
        out.writeFixed64(field, value);
    }

    public void writeInt32(int field, int value) throws IOException {
        out.writeInt32(field, value);
    }

    public void writeFixed32(int field, int value) throws IOException {
        out.writeFixed32(field, value);
    }

    public void writeUInt32(int field, int value) throws IOException {
        out.writeUInt32(field, value);
    }

    public void writeTag(int field, int wireType) throws IOException {
        out.writeTag(field, wireType);
    }

    public void writeBool(int field, boolean value) throws IOException {
        out.writeBool(field, value);
    }

    public void writeBytes(int field, ByteString value) throws IOException {
        out.writeByteArray(field, value.bytes);
    }

    // The message is written into a buffer first, so its length can precede it.
    public void writeMessage(int field, MessageLite message, Schema schema) throws IOException {
        com.google.protobuf.CodedOutputStream outer = out;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        out = com.google.protobuf.CodedOutputStream.newInstance(body);
        try {
            schema.writeTo(message, wrapper);
            out.flush();
        } finally {
            out = outer;
        }
        out.writeByteArray(field, body.toByteArray());
    }
}
