package measurement;

// The state of one consent type; code is its character in serialized consent.
public enum ConsentStatus {
    UNINITIALIZED('-'), DENIED('0'), GRANTED('1');

    public final char code;

    ConsentStatus(char code) {
        this.code = code;
    }

    public static ConsentStatus fromCode(char code) {
        for (ConsentStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return UNINITIALIZED;
    }

    // "granted" and "denied" as used in bundles and the manifest; anything else is unset.
    public static ConsentStatus fromString(String value) {
        return "granted".equals(value) ? GRANTED : "denied".equals(value) ? DENIED : UNINITIALIZED;
    }
}
