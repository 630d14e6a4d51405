/*
 * Keeps the upload side's stored values, such as the install time with a default of 0, in a
 * preferences file of their own that is opened at initialization.
 */
package measurement;

// The upload side's stored values, in their own preferences file.
public final class UploadPreferences extends UploadComponent {
    private final MeasurementPreferences store = new MeasurementPreferences(host);
    public final LongPreference installTime = new LongPreference(store, "install_time", 0L);

    public UploadPreferences(UploadController controller) {
        super(controller);
    }

    @Override
    public void onInitialize() {
        // This class gives the store no SharedPreferences before this point; mode 0 is
        // Context.MODE_PRIVATE.
        store.sharedPreferences = controller.host.context.getSharedPreferences("com.google.android.gms.measurement.upload", 0);
    }
}
