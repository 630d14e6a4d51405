package measurement;

// The frontend's delayed work: kind 0 fetches trigger URIs, kind 2 refreshes TCF data.
public final class DelayedTask extends ScheduledTask {
    private final AnalyticsFrontend frontend;
    private final int kind;

    public DelayedTask(AnalyticsFrontend frontend, MeasurementHost host, int kind) {
        super(host);
        this.frontend = frontend;
        this.kind = kind;
    }

    @Override
    public void onDelayElapsed() {
        if (kind == 0) {
            frontend.fetchTriggerUris();
        } else {
            frontend.refreshTcfData();
        }
    }
}
