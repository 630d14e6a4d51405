package loaderstate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import androidx.lifecycle.B_2;
import loader.LoadCompleteListener;

// Holds a loader's latest result and hands each new one to its observers.
public class LoaderEntry implements LoadCompleteListener {
    public final Object dataLock = new Object();
    // A result waiting for its main-thread post; B_2.k while none waits.
    public Object pendingData = B_2.k;
    public volatile Object value = B_2.k;
    private final List<Consumer<Object>> observers = new CopyOnWriteArrayList<>();

    public final Runnable postValueRunnable = () -> {
        Object data;
        synchronized (dataLock) {
            data = pendingData;
            pendingData = B_2.k;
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
