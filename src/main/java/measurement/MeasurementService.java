/*
 * Lists the calls a ServiceClient makes on the bound service. Each takes the calling app's AppInfo
 * except setCurrentScreen, which takes screen id, name, class and package directly, and any call
 * may throw RemoteException.
 */
package measurement;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

// The measurement service a ServiceClient calls; ControllerBinder serves it.
public interface MeasurementService {
    void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName) throws RemoteException;

    void updateConsent(AppInfo app) throws RemoteException;

    void updateAppInfo(AppInfo app) throws RemoteException;

    String getAppInstanceId(AppInfo app) throws RemoteException;

    void setDefaultParameters(Bundle params, AppInfo app) throws RemoteException;

    List<TriggerUri> getTriggerUris(AppInfo app) throws RemoteException;
}
