package measurement;

// The measurement settings and their defaults.
public final class Flags {
    public static final Flag CLIENT_UPLOAD = new Flag("client_upload", false);
    public static final Flag CLIENT_UPLOAD_DELAY = new Flag("client_upload_delay", 5000L);
    public static final Flag TRIGGER_URIS = new Flag("trigger_uris", true);
    public static final Flag GMP_APP_ID_ONLY = new Flag("gmp_app_id_only", false);
    // Seconds after boot before trigger URIs are fetched.
    public static final Flag TRIGGER_URI_BOOT_DELAY = new Flag("trigger_uri_boot_delay", 90);
    // Trigger URIs further than this from now are pruned: one day.
    public static final Flag TRIGGER_URI_MAX_AGE = new Flag("trigger_uri_max_age", 86400000L);
    public static final Flag RECONNECT_AFTER_ERROR = new Flag("reconnect_after_error", true);
    public static final Flag RECONNECT_DELAY = new Flag("reconnect_delay", 5000L);
    public static final Flag SESSION_TIMEOUT = new Flag("session_timeout", 1800000L);

    private Flags() {
    }
}
