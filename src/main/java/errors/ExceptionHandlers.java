package errors;

import coroutinecontext.EmptyContext;

// Handles a task's uncaught exception: the context has no handler, so the current thread's
// uncaught exception handler (falling back to the default one) gets it.
public final class ExceptionHandlers {
    private ExceptionHandlers() {
    }

    public static void handle(EmptyContext context, Throwable exception) {
        exception.addSuppressed(new Exception("Uncaught in " + context));
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
