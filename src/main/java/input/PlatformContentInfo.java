package input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

// Content from an input method, held by the platform's InputContentInfo (SDK 25+).
public class PlatformContentInfo {
    public final InputContentInfo info;

    public PlatformContentInfo(Uri contentUri, ClipDescription description, Uri linkUri) {
        info = new InputContentInfo(contentUri, description, linkUri);
    }
}
