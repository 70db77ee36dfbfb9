// Library stand-in: a reflection wrapper.
package net.drasavel.core.util;

import java.lang.reflect.Method;

public class MyObject {
    private final Object target;

    private MyObject(Object target) { this.target = target; }

    public static MyObject wrap(Object target) { return new MyObject(target); }

    /** Calls the public method of that name and argument count. */
    public MyObject invokeMethod(String name, Object... args) {
        try {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) return wrap(m.invoke(target, args));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("No method " + name + " on " + target.getClass());
    }

    public <T> T getObject(Class<T> type) { return type.cast(target); }
}
