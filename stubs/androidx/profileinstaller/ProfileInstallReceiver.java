// Stand-in for androidx.profileinstaller.ProfileInstallReceiver: its result code reports a profile install.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // No installer here; the install result listener sets the result code.
    }
}
