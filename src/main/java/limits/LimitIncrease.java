package limits;

// A planned doubling of a limit, based on the value read when it was planned.
public final class LimitIncrease {
    public final AdaptiveLimit limit;
    public final long current;

    public LimitIncrease(AdaptiveLimit limit) {
        this.limit = limit;
        this.current = limit.value.get();
    }
}
