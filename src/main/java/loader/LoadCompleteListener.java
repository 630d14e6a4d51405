package loader;

// Receives an AsyncLoader's results (delivered by TaskRunnable kind 2).
public interface LoadCompleteListener {
}
