/*
 * Backs a dynamic proxy. Calls to accept pass the argument to the callback only when it is an
 * instance of the expected class. equals, hashCode and toString are answered by identity or by the
 * callback, and any other method throws.
 */
package layout;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import kotlin.jvm.internal.ClassReference;
import window.LayoutCallback;

// Backs a Consumer proxy: accepted values of the expected class go to the callback.
public class ConsumerHandler implements InvocationHandler {
    private final ClassReference expected;
    private final LayoutCallback callback;

    public ConsumerHandler(ClassReference expected, LayoutCallback callback) {
        this.expected = expected;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "accept":
                // A value of any other class is dropped silently, and accept always returns null.
                if (expected.isInstance(args[0])) {
                    callback.onLayoutChanged(args[0]);
                }
                return null;
            case "equals":
                // Identity equality matches the identity hash code below.
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return callback.toString();
            default:
                throw new UnsupportedOperationException(method.toString());
        }
    }
}
