package insets;

import android.graphics.Insets;
import android.view.WindowInsets;

// Builds window insets from the system window insets (before SDK 30).
public class LegacyInsetsBuilder {
    protected final WindowInsets.Builder builder = new WindowInsets.Builder();

    public LegacyInsetsBuilder setSystemWindowInsets(Insets insets) {
        builder.setSystemWindowInsets(insets);
        return this;
    }

    public WindowInsets build() {
        return builder.build();
    }
}
