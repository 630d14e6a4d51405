/*
 * Keeps the recorded events, user properties and a session counter in memory, and each method is
 * synchronized on the store.
 */
package measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The events and user properties recorded on this device, and the number of sessions begun.
public final class LocalStore {
    public final List<Bundle> events = new ArrayList<>();
    public final Map<String, UserProperty> userProperties = new HashMap<>();
    public int sessionCount;

    public synchronized void addEvent(String origin, String name, Bundle params, long timestamp) {
        // Each event is a copy of the given params tagged with the origin under _o, the name under
        // _n and the time under _t. A null params gives an event with only those three keys.
        Bundle event = new Bundle(params == null ? new Bundle() : params);
        event.putString("_o", origin);
        event.putString("_n", name);
        event.putLong("_t", timestamp);
        events.add(event);
    }

    public synchronized void setUserProperty(UserProperty property) {
        // Properties are keyed by name, so setting one again replaces its earlier value.
        userProperties.put(property.name, property);
    }

    public synchronized void onNewSession() {
        sessionCount++;
    }

    public synchronized void clear() {
        events.clear();
        userProperties.clear();
        sessionCount = 0;
    }
}
