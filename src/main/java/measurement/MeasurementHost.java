/*
 * Builds the app's measurement components in a fixed order, then hands the rest of startup to the
 * worker thread. The constructor creates config, log, scheduler, preferences, utils, frontend and
 * session tracker, initializing each at once. It then posts a kind-5 task carrying the InitConfig,
 * so startup goes on asynchronously after the constructor returns. The non-final component fields
 * are not assigned here and stay null until something else sets them. Accessors such as
 * getAppMetadata throw until their component exists and is initialized, and ensureReady throws
 * until initialized is true.
 */
package measurement;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

import app.tasks.TaskRunnable;
import platform.PackageWrappers;

// Holds the measurement components of an app and starts them (kind 5) on its own worker.
public final class MeasurementHost implements ServiceHost {
    public final Context context;
    public final String customAppId;
    /**
     * Taken once, when the host is constructed.
     */
    public final long startTime = System.currentTimeMillis();
    public final AtomicInteger initializedComponents = new AtomicInteger();
    public int expectedComponents;
    /**
     * Volatile, so a value set on one thread is seen by ensureReady called on another.
     */
    public volatile boolean initialized;
    public final MeasurementConfig config;
    public final MeasurementLog log;
    public final Scheduler scheduler;
    public final MeasurementPreferences preferences;
    public final MeasurementUtils utils;
    public final AnalyticsFrontend frontend;
    public final SessionTracker sessionTracker;
    /**
     * Made eagerly; getLocalStore and sessionStore both return this same instance.
     */
    private final LocalStore localStore = new LocalStore();
    public DeviceTracker deviceTracker;
    public AppMetadata appMetadata;
    public UploadMonitor uploadMonitor;
    public ServiceClient serviceClient;
    public ClientUploadScheduler uploadScheduler;

    public MeasurementHost(Context context, InitConfig initConfig) {
        Context appContext = context.getApplicationContext();
        // The application context is kept when there is one; the given context is used only when
        // getApplicationContext returns null.
        this.context = appContext != null ? appContext : context;
        this.customAppId = initConfig.customAppId;
        config = new MeasurementConfig(this);
        log = new MeasurementLog(this);
        log.initializeNow();
        scheduler = new Scheduler(this);
        // post uses the executor that Scheduler creates in onInitialize, so the scheduler has to
        // be initialized before the post at the end of this constructor.
        scheduler.initializeNow();
        preferences = new MeasurementPreferences(this);
        preferences.initialize();
        utils = new MeasurementUtils(this);
        utils.initialize();
        frontend = new AnalyticsFrontend(this);
        frontend.initializeNow();
        sessionTracker = new SessionTracker(this);
        sessionTracker.initializeNow();
        // The task receives this host and the InitConfig and runs on the worker, after every
        // component above has been initialized.
        scheduler.post(new TaskRunnable(5, this, initConfig));
    }

    /**
     * Checks existence only; verifyPresent does the same.
     */
    public static void verifyComponent(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void verifyPresent(Object component) {
        verifyComponent(component);
    }

    /**
     * Adds the initialized check to the null check; verifyActive does exactly this.
     */
    public static void verifyStarted(Component component) {
        verifyComponent(component);
        if (!component.initialized) {
            throw new IllegalStateException("Component not initialized: " + component.getClass());
        }
    }

    public static void verifyActive(Component component) {
        verifyStarted(component);
    }

    @Override
    public void ensureReady() {
        if (!initialized) {
            throw new IllegalStateException("AppMeasurement is not initialized");
        }
    }

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }

    public AppMetadata getAppMetadata() {
        verifyStarted(appMetadata);
        return appMetadata;
    }

    public ServiceClient getServiceClient() {
        verifyStarted(serviceClient);
        return serviceClient;
    }

    public LocalStore getLocalStore() {
        return localStore;
    }

    public LocalStore sessionStore() {
        return localStore;
    }

    public boolean isEnabled() {
        // A missing manifest value (null) counts as enabled, and only an explicit false disables.
        // The stored "measurement_enabled" value overrides it. Example: manifest false and nothing
        // stored gives false; manifest false and stored true gives true.
        boolean manifestEnabled = !Boolean.FALSE.equals(config.getManifestBoolean("firebase_analytics_collection_enabled"));
        return preferences.getPreferences().getBoolean("measurement_enabled", manifestEnabled);
    }

    // Uploading needs both network permissions and, unless exempt, the receiver and the service.
    public boolean canUpload() {
        // Example: an instant app holding both permissions can upload even with the receiver
        // disabled, because the exemption short-circuits the component checks.
        return utils.hasPermission("android.permission.INTERNET")
                && utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")
                && (PackageWrappers.forContext(context).isInstantApp() || config.skipsComponentChecks()
                        || MeasurementUtils.isReceiverEnabled(context) && MeasurementUtils.isServiceEnabled(context));
    }
}
