/*
 * Writes log lines at one fixed priority. The variants that take values join the message, a colon,
 * and each value after a space.
 */
package measurement;

import android.util.Log;

// One level of the measurement log, written through android.util.Log with the tag "FA".
public final class LogChannel {
    private final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "FA", message);
    }

    public void log(Object value, String message) {
        // The value comes first in the arguments here, but it is still printed after the message.
        write(message, value);
    }

    public void log(String message, Object first, Object second) {
        write(message, first, second);
    }

    public void log(String message, Object first, Object second, Object third) {
        write(message, first, second, third);
    }

    private void write(String message, Object... values) {
        StringBuilder line = new StringBuilder(message).append(':');
        for (Object value : values) {
            // A Throwable is printed as its full stack trace; for example, log(5000, "Delay")
            // prints "Delay: 5000".
            line.append(' ').append(value instanceof Throwable ? Log.getStackTraceString((Throwable) value) : value);
        }
        Log.println(priority, "FA", line.toString());
    }
}
