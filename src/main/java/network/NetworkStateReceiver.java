/*
 * Runs one Runnable for every broadcast it receives and ignores the intent's action and extras.
 * The filter it is registered with therefore decides which broadcasts trigger it.
 */
package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Reports connectivity broadcasts.
public final class NetworkStateReceiver extends BroadcastReceiver {
    private final Runnable onChange;

    public NetworkStateReceiver(Runnable onChange) {
        this.onChange = onChange;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onChange.run();
    }
}
