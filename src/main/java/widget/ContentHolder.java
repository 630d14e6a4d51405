package widget;

import android.content.ClipDescription;
import android.net.Uri;

// Content from an input method before SDK 25, with its URI grant flags.
public class ContentHolder {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;
    public final int flags;

    public ContentHolder(Uri contentUri, ClipDescription description, Uri linkUri, int flags) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
        this.flags = flags;
    }
}
