package measurement;

import android.content.SharedPreferences;

// Hears TCF keys change in the app's default preferences and schedules a TCF refresh.
public final class TcfPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final AnalyticsFrontend frontend;

    public TcfPreferenceListener(AnalyticsFrontend frontend) {
        this.frontend = frontend;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (key != null && key.startsWith("IABTCF_")) {
            frontend.tcfTask.schedule(500L);
        }
    }
}
