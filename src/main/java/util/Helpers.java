package util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import com.google.firebase.storage.TokenProvider;
import text.ToStringBuilder;

// Small shared helpers for futures and descriptions.
public final class Helpers {
    private Helpers() {
    }

    // Returns the result of a future that must already be done, without being interrupted.
    public static Object getDone(Future<?> future) throws ExecutionException {
        if (!future.isDone()) {
            throw new IllegalStateException("Future was expected to be done: " + future);
        }
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static ToStringBuilder toStringBuilder(Object self) {
        return new ToStringBuilder(self.getClass().getSimpleName());
    }

    // A provider's current token; null without a provider (signed out or not set up).
    public static String authTokenOf(TokenProvider provider) {
        return provider == null ? null : provider.token;
    }

    public static String checkTokenOf(TokenProvider provider) {
        return authTokenOf(provider);
    }
}
