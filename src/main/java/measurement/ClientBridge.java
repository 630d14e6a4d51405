package measurement;

// The client side's way to the measurement host and its worker.
public final class ClientBridge {
    public final MeasurementHost service;

    public ClientBridge(MeasurementHost service) {
        this.service = service;
    }

    public Scheduler worker() {
        return service.scheduler;
    }
}
