package fonts;

import android.graphics.Typeface;

// Told the outcome of a font request.
public interface FontRequestCallback {
    void onTypefaceRetrieved(Typeface typeface);

    void onTypefaceRequestFailed(int reason);
}
