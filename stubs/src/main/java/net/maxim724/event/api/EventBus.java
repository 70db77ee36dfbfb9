// Outside-code stand-in: the bus behind @Subscribe. A posted event reaches every registered method whose
// parameter type accepts it.
package net.maxim724.event.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.maxim724.event.api.method.Subscribe;

public class EventBus {
    private static final Logger log = Logger.getLogger("EventBus");

    private final List<Object[]> subscribers = new CopyOnWriteArrayList<>();

    public void register(Object owner) {
        for (Class<?> c = owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class) && m.getParameterCount() == 1) {
                    m.setAccessible(true);
                    subscribers.add(new Object[]{owner, m});
                }
            }
        }
    }

    public void unregister(Object owner) { subscribers.removeIf(s -> s[0] == owner); }

    public void post(Object event) {
        for (Object[] s : subscribers) {
            Method m = (Method) s[1];
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.invoke(s[0], event);
            } catch (InvocationTargetException e) {
                log.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + m, e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
