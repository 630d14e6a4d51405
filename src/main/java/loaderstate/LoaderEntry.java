package loaderstate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import loader.LoadCompleteListener;

// Holds a loader's latest result and hands each new one to its observers.
public class LoaderEntry implements LoadCompleteListener {
    // The marker for "no value set".
    public static final Object NOT_SET = new Object();
    public final Object dataLock = new Object();
    // A result waiting for its main-thread post; NOT_SET while none waits.
    public Object pendingData = NOT_SET;
    public volatile Object value = NOT_SET;
    private final List<Consumer<Object>> observers = new CopyOnWriteArrayList<>();

    public final Runnable postValueRunnable = () -> {
        Object data;
        synchronized (dataLock) {
            data = pendingData;
            pendingData = NOT_SET;
        }
        setValue(data);
    };

    public void observe(Consumer<Object> observer) {
        observers.add(observer);
    }

    public void setValue(Object data) {
        value = data;
        for (Consumer<Object> observer : observers) {
            observer.accept(data);
        }
    }
}
