package measurement;

import com.google.android.gms.internal.measurement.zzdh;

// What a measurement start is given: the launch parameters, the client's description and a custom app id.
public final class InitConfig {
    public final zzdh initParams;
    public final String clientInfo;
    public final String customAppId;

    public InitConfig(zzdh initParams, String clientInfo, String customAppId) {
        this.initParams = initParams;
        this.clientInfo = clientInfo;
        this.customAppId = customAppId;
    }
}
