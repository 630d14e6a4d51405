package measurement;

// Common base of the measurement components: the host, the initialized flag and the thread checks.
public abstract class Component {
    public final ServiceHost host;
    public boolean initialized;

    protected Component(ServiceHost host) {
        this.host = host;
    }

    // Registers the component: the host expects one more component to finish initializing.
    public void initialize() {
        register();
    }

    protected final void register() {
        ((MeasurementHost) host).expectedComponents++;
    }

    // Registers and initializes at once, for components that have no later start-up step.
    protected final void initializeNow() {
        register();
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        onInitialize();
        ((MeasurementHost) host).initializedComponents.incrementAndGet();
        initialized = true;
    }

    // Nothing to set up by default.
    public void onInitialize() {
    }

    public void checkOnWorkerThread() {
        host.getScheduler().checkOnWorkerThread();
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
