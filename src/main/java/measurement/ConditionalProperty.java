package measurement;

// A user property an app sets conditionally; a null value clears it.
public final class ConditionalProperty {
    public final String appId;
    public final UserProperty userProperty;

    public ConditionalProperty(String appId, UserProperty userProperty) {
        this.appId = appId;
        this.userProperty = userProperty;
    }
}
