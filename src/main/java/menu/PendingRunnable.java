package menu;

import android.os.Bundle;

import app.dispatch.MultiModeDispatcher;
import measurement.AnalyticsFrontend;
import measurement.ClientBridge;
import measurement.MeasurementHost;

// Work a MultiModeDispatcher posts for later; kind 0 is a cascading menu's hover action, kind 9
// logs an event on the measurement worker.
public final class PendingRunnable implements Runnable {
    private final MultiModeDispatcher dispatcher;
    private final Object a, b, c;
    private final int kind;

    public PendingRunnable(MultiModeDispatcher dispatcher, Object a, Object b, Object c, int kind) {
        this.dispatcher = dispatcher;
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            // a: the menu shown after the hovered one (closed), b: the hovered item, c: its menu.
            if (a != null) ((MenuInfo) a).menu.close(false);
            MenuEntry item = (MenuEntry) b;
            if (item.isEnabled() && item.hasSubMenu()) ((MenuModel) c).performItemAction(item);
        } else if (kind == 9) {
            // a: origin, b: event name, c: params.
            MeasurementHost host = ((ClientBridge) dispatcher.delegate).service;
            AnalyticsFrontend frontend = host.frontend;
            MeasurementHost.verifyActive(frontend);
            frontend.logEvent((String) a, (String) b, (Bundle) c);
        }
    }
}
