package insets;

import android.graphics.Insets;
import android.view.WindowInsets;

// Builds window insets by inset type (SDK 30+).
public class ModernInsetsBuilder extends LegacyInsetsBuilder {
    @Override
    public LegacyInsetsBuilder setSystemWindowInsets(Insets insets) {
        builder.setInsets(WindowInsets.Type.systemBars(), insets);
        return this;
    }
}
