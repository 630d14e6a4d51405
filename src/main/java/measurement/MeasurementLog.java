/*
 * Gives measurement code six log channels tied to Android log priorities; info and notice both use
 * INFO, so they differ only in which channel a caller picks.
 */
package measurement;

import android.util.Log;

// The measurement log and its channels.
public final class MeasurementLog extends Component {
    public final LogChannel verbose = new LogChannel(Log.VERBOSE);
    public final LogChannel debug = new LogChannel(Log.DEBUG);
    public final LogChannel info = new LogChannel(Log.INFO);
    public final LogChannel notice = new LogChannel(Log.INFO);
    public final LogChannel warning = new LogChannel(Log.WARN);
    public final LogChannel error = new LogChannel(Log.ERROR);

    public MeasurementLog(ServiceHost host) {
        super(host);
    }
}
