/*
 * Loads the app's own manifest meta-data on the first read, together with the debug app system
 * property, and answers flag and consent lookups from it. A boolean flag checks the per-app config
 * provider first when one is set, then the manifest, then the flag's default.
 */
package measurement;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemProperties;

// Settings from the app's manifest meta-data, the debug app property and the per-app config.
public final class MeasurementConfig extends Component {
    public String debugAppProperty;
    public ConfigProvider configProvider;
    private Bundle metaData;

    public MeasurementConfig(ServiceHost host) {
        super(host);
    }

    public void ensureLoaded() {
        // Loading happens only once, and later calls reuse the cached meta-data.
        if (metaData != null) {
            return;
        }
        MeasurementHost measurementHost = (MeasurementHost) host;
        try {
            Bundle data = measurementHost.context.getPackageManager()
                    .getApplicationInfo(measurementHost.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app with no meta-data, or a package lookup that fails, still gets an empty
            // bundle, so the lookups below return unset instead of failing.
            metaData = data != null ? data : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            metaData = new Bundle();
        }
        // The property is read together with the meta-data, so it stays null until some lookup
        // triggers loading; it is empty when the property is not set.
        debugAppProperty = SystemProperties.get("debug.firebase.analytics.app", "");
    }

    // A boolean flag: the per-app config, else the manifest meta-data under the flag's name, else its default.
    public boolean isEnabled(String appId, Flag flag) {
        String value = configProvider == null ? null : configProvider.get(appId, flag.name);
        // Any config string other than "true", in any case, reads as false; for example, "yes"
        // turns the flag off.
        Boolean configured = value != null ? Boolean.valueOf(value) : getManifestBoolean(flag.name);
        return configured != null ? configured : (Boolean) flag.get(null);
    }

    public Boolean getManifestBoolean(String key) {
        ensureLoaded();
        // getBoolean gives false for a key that holds a non-boolean, so a string "true" in the
        // meta-data reads as false.
        return metaData.containsKey(key) ? metaData.getBoolean(key) : null;
    }

    public String getManifestString(String key) {
        ensureLoaded();
        return metaData.getString(key);
    }

    // A manifest consent default; keys that take a string ("granted"/"denied") set stringValued.
    public ConsentStatus getManifestConsent(String key, boolean stringValued) {
        ensureLoaded();
        Object value = metaData.get(key);
        if (value == null) {
            return ConsentStatus.UNINITIALIZED;
        }
        // For example, "denied" gives DENIED, and an unrecognised string gives UNINITIALIZED.
        if (stringValued && value instanceof String) {
            return ConsentStatus.fromString((String) value);
        }
        // Only true or "true" grants here; any other present value denies, for example false, 1,
        // or "granted" under a boolean key.
        return Boolean.TRUE.equals(value) || "true".equals(value) ? ConsentStatus.GRANTED : ConsentStatus.DENIED;
    }

    public boolean skipsComponentChecks() {
        return Boolean.TRUE.equals(getManifestBoolean("google_analytics_skip_component_checks"));
    }

    public boolean isDeferredCollectionConfigured() {
        // Only the key's presence counts here, so a false value also counts as configured.
        return getManifestBoolean("google_analytics_deferred_collection") != null;
    }
}
