package measurement;

// Owns the worker that scheduled tasks run on.
public interface SchedulingComponent {
    void ensureReady();

    Scheduler getScheduler();
}
