package coroutinecontext;

// The context with no elements (no exception handler of its own).
public final class EmptyContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public String toString() {
        return "EmptyContext";
    }
}
