package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ext.SdkExtensions;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.zzcy;

// Checks of the app and platform, and answers to result receivers.
public final class MeasurementUtils extends Component {
    private long adServicesVersion;

    public MeasurementUtils(ServiceHost host) {
        super(host);
    }

    // The platform's ad services measurement API is looked up once: 1 when it is there (extension
    // version 4 or later), else 0.
    public void setUp() {
        adServicesVersion = Build.VERSION.SDK_INT >= 30
                && SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES) >= 4 ? 1L : 0L;
    }

    // Fast debug mode is on while the debug app property names this app.
    public boolean isFastDebugMode(String appId, String debugAppProperty) {
        return !TextUtils.isEmpty(appId) && appId.equals(debugAppProperty);
    }

    public long getAdServicesVersion() {
        return adServicesVersion;
    }

    public boolean hasPermission(String permission) {
        return ((MeasurementHost) host).context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReceiverEnabled(Context context) {
        try {
            return context.getPackageManager().getReceiverInfo(
                    new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementReceiver"), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isServiceEnabled(Context context) {
        try {
            return context.getPackageManager().getServiceInfo(
                    new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // A stored id that differs from the current one; the GMP app ids decide when either exists.
    public boolean hasAppIdChanged(String gmpAppId, String storedGmpAppId, String adMobAppId, String storedAdMobAppId) {
        if (!TextUtils.isEmpty(gmpAppId) || !TextUtils.isEmpty(storedGmpAppId)) {
            return !TextUtils.isEmpty(storedGmpAppId) && !storedGmpAppId.equals(gmpAppId);
        }
        return !TextUtils.isEmpty(storedAdMobAppId) && !storedAdMobAppId.equals(adMobAppId);
    }

    public void returnLong(zzcy receiver, Long value) {
        Bundle result = new Bundle();
        result.putLong("r", value);
        try {
            receiver.zze(result);
        } catch (RemoteException e) {
            MeasurementLog log = ((MeasurementHost) host).log;
            log.warning.log(e, "Error returning long value to wrapper");
        }
    }
}
