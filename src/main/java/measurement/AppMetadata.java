package measurement;

// The app's ids: package name, GMP and AdMob app ids from the manifest, and the external id.
public final class AppMetadata extends Component {
    public final String clientInfo;
    public final long initValue;
    public String externalId;
    private String appId;
    private String gmpAppId;
    private String adMobAppId;

    public AppMetadata(ServiceHost host, String clientInfo, long initValue) {
        super(host);
        this.clientInfo = clientInfo;
        this.initValue = initValue;
    }

    @Override
    public void onInitialize() {
        MeasurementHost measurementHost = (MeasurementHost) host;
        appId = measurementHost.context.getPackageName();
        gmpAppId = measurementHost.config.getManifestString("google_app_id");
        adMobAppId = measurementHost.config.getManifestString("com.google.android.gms.ads.APPLICATION_ID");
    }

    public String getAppId() {
        return appId;
    }

    public String getGmpAppId() {
        return gmpAppId;
    }

    public String getAdMobAppId() {
        return adMobAppId;
    }

    // A changed external id starts a new session for the new user.
    public void onExternalIdChanged() {
        MeasurementHost measurementHost = (MeasurementHost) host;
        measurementHost.log.verbose.log("External id changed; a new session starts with the next activity");
        measurementHost.preferences.newSessionPending.set(true);
    }
}
