package streams;

import frames.Frame;

// Implemented by callers that consume a stream's events and frames.
public interface StreamHandler {
    void handle(StreamEvent event);

    void handle(Frame frame);
}
