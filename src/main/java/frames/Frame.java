package frames;

// A frame of a stream: its type and bytes.
public final class Frame {
    public final int type;
    public final byte[] data;

    public Frame(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
