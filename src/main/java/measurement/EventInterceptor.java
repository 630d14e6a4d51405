package measurement;

import android.os.Bundle;

// Receives the app's events in place of the local store while it is set.
public interface EventInterceptor {
    void interceptEvent(String origin, String name, Bundle params, long timestamp);
}
