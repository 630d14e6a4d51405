/*
 * Captures the device model, locale tag and time zone offset once, when prepare registers and
 * initializes the component.
 */
package measurement;

import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

// The device facts sent with measurement data.
public final class DeviceTracker extends Component {
    public String model;
    public String locale;
    public long timeZoneOffsetMinutes;

    public DeviceTracker(ServiceHost host) {
        super(host);
    }

    public void prepare() {
        initializeNow();
    }

    @Override
    public void onInitialize() {
        model = Build.MODEL;
        locale = Locale.getDefault().toLanguageTag();
        // Uses the offset at the current instant, so daylight saving is included; for example,
        // 3600000 ms ahead of UTC gives 60.
        timeZoneOffsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }
}
