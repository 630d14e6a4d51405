/*
 * Reads per-app settings from an installed app's manifest meta-data and returns each value as a
 * string, or null.
 */
package measurement;

import android.content.pm.PackageManager;
import android.os.Bundle;

// Per-app settings: the app's manifest meta-data under a flag's name, or null.
public final class ConfigProvider {
    private final UploadController controller;

    public ConfigProvider(UploadController controller) {
        this.controller = controller;
    }

    public String get(String appId, String name) {
        try {
            // A null app id, an app without meta-data, a missing key or an app that is not
            // installed all give null; a boolean value comes back as "true" or "false".
            Bundle data = appId == null ? null : controller.host.context.getPackageManager()
                    .getApplicationInfo(appId, PackageManager.GET_META_DATA).metaData;
            Object value = data == null ? null : data.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
