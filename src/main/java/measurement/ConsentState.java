package measurement;

import android.os.Bundle;

import java.util.EnumMap;

// Storage consent (ad and analytics storage) with the source that set it. A lower source wins.
public final class ConsentState {
    private static final ConsentType[] STORAGE = {ConsentType.AD_STORAGE, ConsentType.ANALYTICS_STORAGE};
    public final EnumMap<ConsentType, ConsentStatus> statuses;
    public final int source;

    public ConsentState(int source) {
        this(new EnumMap<>(ConsentType.class), source);
    }

    public ConsentState(EnumMap<ConsentType, ConsentStatus> statuses, int source) {
        this.statuses = statuses;
        this.source = source;
    }

    // A proposed source may replace a stored one of the same or a lower precedence.
    public static boolean canOverride(int proposedSource, int storedSource) {
        return proposedSource <= storedSource;
    }

    public static ConsentState fromBundle(int source, Bundle bundle) {
        EnumMap<ConsentType, ConsentStatus> statuses = new EnumMap<>(ConsentType.class);
        for (ConsentType type : STORAGE) {
            statuses.put(type, ConsentStatus.fromString(bundle.getString(type.key)));
        }
        return new ConsentState(statuses, source);
    }

    // Parses "G1" followed by one status character per storage type.
    public static ConsentState parse(String serialized, int source) {
        EnumMap<ConsentType, ConsentStatus> statuses = new EnumMap<>(ConsentType.class);
        if (serialized != null && serialized.startsWith("G1")) {
            for (int i = 0; i < STORAGE.length && i + 2 < serialized.length(); i++) {
                statuses.put(STORAGE[i], ConsentStatus.fromCode(serialized.charAt(i + 2)));
            }
        }
        return new ConsentState(statuses, source);
    }

    public String serialize() {
        StringBuilder serialized = new StringBuilder("G1");
        for (ConsentType type : STORAGE) {
            ConsentStatus status = statuses.get(type);
            serialized.append((status == null ? ConsentStatus.UNINITIALIZED : status).code);
        }
        return serialized.toString();
    }

    // Consent not set counts as granted; only an explicit denial withholds it.
    public boolean isGranted(ConsentType type) {
        return statuses.get(type) != ConsentStatus.DENIED;
    }

    @Override
    public String toString() {
        return serialize() + " source " + source;
    }
}
