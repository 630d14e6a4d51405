package measurement;

import android.os.SystemClock;

// Tracks sessions and the engagement time within them.
public final class SessionTracker extends Component {
    public final Engagement engagement = new Engagement();

    public SessionTracker(ServiceHost host) {
        super(host);
    }

    // Engagement time counted from the last restart.
    public static final class Engagement {
        public long startedAt;

        public void restart() {
            startedAt = SystemClock.elapsedRealtime();
        }
    }
}
