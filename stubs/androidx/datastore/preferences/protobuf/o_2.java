// Stand-in for protobuf's shrunk CodedOutputStream: field encoders over protobuf-javalite's CodedOutputStream.
package androidx.datastore.preferences.protobuf;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class o_2 {
    // The field writer built on this output; nested schemas write through it.
    public Object k;
    private CodedOutputStream out;

    public o_2(OutputStream stream) {
        out = CodedOutputStream.newInstance(stream);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void P1(int field, long value) throws IOException {
        out.writeUInt64(field, value);
    }

    public void a2(int field, long value) throws IOException {
        out.writeFixed64(field, value);
    }

    public void N1(int field, int value) throws IOException {
        out.writeInt32(field, value);
    }

    public void R1(int field, int value) throws IOException {
        out.writeFixed32(field, value);
    }

    public void Y1(int field, int value) throws IOException {
        out.writeUInt32(field, value);
    }

    public void X1(int field, int wireType) throws IOException {
        out.writeTag(field, wireType);
    }

    public void J1(int field, boolean value) throws IOException {
        out.writeBool(field, value);
    }

    public void L1(int field, h_2 value) throws IOException {
        out.writeByteArray(field, value.bytes);
    }

    // The message is written into a buffer first, so its length can precede it.
    public void T1(int field, b_2 message, a0_2 schema) throws IOException {
        CodedOutputStream outer = out;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        out = CodedOutputStream.newInstance(body);
        try {
            schema.h(message, k);
            out.flush();
        } finally {
            out = outer;
        }
        out.writeByteArray(field, body.toByteArray());
    }
}
