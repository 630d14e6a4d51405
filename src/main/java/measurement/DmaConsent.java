/*
 * Holds ad user data consent with its source, the DMA region flag and the CPS string, and builds
 * the stored form once, at construction. parse turns that form back into an object, fromBundle
 * reads only the consent from a bundle, and getAdPersonalization reads that choice on its own.
 */
package measurement;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.EnumMap;

// DMA consent (ad user data), its source, whether the user is in a DMA region and the CPS string.
public final class DmaConsent {
    public final EnumMap<ConsentType, ConsentStatus> statuses;
    public final int source;
    public final Boolean dmaRegion;
    public final String cps;
    // "source;status;region;cps", the form stored under dma_consent_settings.
    public final String serialized;

    public DmaConsent(EnumMap<ConsentType, ConsentStatus> statuses, int source, Boolean dmaRegion, String cps) {
        this.statuses = statuses;
        this.source = source;
        this.dmaRegion = dmaRegion;
        this.cps = cps;
        ConsentStatus adUserData = statuses.get(ConsentType.AD_USER_DATA);
        // For example, GRANTED from source 20 in a DMA region with no CPS gives "20;1;1;", and an
        // unset status with an unknown region gives "20;-;-;".
        this.serialized = source + ";" + (adUserData == null ? ConsentStatus.UNINITIALIZED : adUserData).code + ";"
                + (dmaRegion == null ? "-" : dmaRegion ? "1" : "0") + ";" + (cps == null ? "" : cps);
    }

    public DmaConsent(Boolean adUserData, int source, Boolean dmaRegion, String cps) {
        this(statusesOf(adUserData == null ? ConsentStatus.UNINITIALIZED
                : adUserData ? ConsentStatus.GRANTED : ConsentStatus.DENIED), source, dmaRegion, cps);
    }

    private static EnumMap<ConsentType, ConsentStatus> statusesOf(ConsentStatus adUserData) {
        EnumMap<ConsentType, ConsentStatus> statuses = new EnumMap<>(ConsentType.class);
        statuses.put(ConsentType.AD_USER_DATA, adUserData);
        return statuses;
    }

    // Nothing stored parses as an unset consent at source 100, which every source outranks.
    public static DmaConsent parse(String stored) {
        if (TextUtils.isEmpty(stored)) {
            // The Boolean cast selects the constructor that takes a Boolean, where null means the
            // consent is unset.
            return new DmaConsent((Boolean) null, 100, null, null);
        }
        // A limit of 4 keeps any further semicolons inside the CPS part, and missing trailing
        // parts fall back to unset values.
        String[] parts = stored.split(";", 4);
        String region = parts.length > 2 ? parts[2] : "-";
        // For example, "20;1;1;" parses to GRANTED, source 20 and region true, with no CPS because
        // the empty last part maps to null. A first part that is not a number makes parseInt throw
        // NumberFormatException.
        return new DmaConsent(statusesOf(ConsentStatus.fromCode(parts.length > 1 ? parts[1].charAt(0) : '-')),
                Integer.parseInt(parts[0]), "-".equals(region) ? null : "1".equals(region),
                parts.length > 3 && !parts[3].isEmpty() ? parts[3] : null);
    }

    public static DmaConsent fromBundle(int source, Bundle bundle) {
        // Bundles carry no region or CPS, so both are null here.
        return new DmaConsent(statusesOf(ConsentStatus.fromString(bundle.getString(ConsentType.AD_USER_DATA.key))),
                source, null, null);
    }

    // The ad personalization choice of a bundle, or null when it sets none.
    public static Boolean getAdPersonalization(Bundle bundle) {
        ConsentStatus status = ConsentStatus.fromString(bundle.getString(ConsentType.AD_PERSONALIZATION.key));
        // An absent or unrecognised value gives null rather than false.
        return status == ConsentStatus.UNINITIALIZED ? null : status == ConsentStatus.GRANTED;
    }

    @Override
    public String toString() {
        return serialized;
    }
}
