/*
 * Static argument checks: checkNotNull returns its argument, or throws a NullPointerException
 * carrying String.valueOf of the message.
 */
package checks;

// Argument checks.
public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }
}
