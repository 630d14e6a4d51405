package streams;

// An event on a stream: its type and data.
public final class StreamEvent {
    public final String type;
    public final String data;

    public StreamEvent(String type, String data) {
        this.type = type;
        this.data = data;
    }
}
