// Stand-in for a shrunk helper that keeps API 34 broadcast calls in a class of their own.
package com.dexterous.flutterlocalnotifications;

import android.app.BroadcastOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class b_2 {
    private b_2() {
    }

    public static BroadcastOptions f(Object options) {
        return (BroadcastOptions) options;
    }

    public static void l(Context context, Intent intent, Bundle options) {
        context.sendBroadcast(intent, null, options);
    }
}
