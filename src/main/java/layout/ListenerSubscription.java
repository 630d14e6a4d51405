package layout;

import java.lang.reflect.Method;

// Removes a registered listener proxy from the object it was added to.
public class ListenerSubscription {
    private final Method remove;
    private final Object obj;
    private final Object proxy;

    public ListenerSubscription(Method remove, Object obj, Object proxy) {
        this.remove = remove;
        this.obj = obj;
        this.proxy = proxy;
    }

    public void unsubscribe() throws ReflectiveOperationException {
        remove.invoke(obj, proxy);
    }
}
