package measurement;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

// The measurement service the ServiceClient talks to; ControllerBinder is its service side.
public interface MeasurementService {
    void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName) throws RemoteException;

    void updateConsent(AppInfo appInfo) throws RemoteException;

    void updateAppInfo(AppInfo appInfo) throws RemoteException;

    String getAppInstanceId(AppInfo appInfo) throws RemoteException;

    void setDefaultParameters(Bundle params, AppInfo appInfo) throws RemoteException;

    List<TriggerUri> getTriggerUris(AppInfo appInfo) throws RemoteException;
}
