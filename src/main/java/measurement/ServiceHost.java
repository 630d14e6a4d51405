package measurement;

// The type of a component's host; callers cast it to MeasurementHost.
public interface ServiceHost extends SchedulingComponent {
}
