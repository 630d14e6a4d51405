/*
 * Holds one TextView, given at construction and never replaced.
 */
package text;

import android.widget.TextView;

// Helps one TextView.
public class TextHelper {
    public final TextView view;

    public TextHelper(TextView view) {
        this.view = view;
    }
}
