// Host stand-in: Bukkit's PluginManager event dispatch. Handlers run in priority order, then in order of
// registration; a handler of a superclass event also receives its subclasses; ignoreCancelled skips
// cancelled events.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private static final Logger log = Logger.getLogger("PluginManager");

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private long sequence;

    private static final class Handler {
        final Listener listener;
        final Method method;
        final EventHandler annotation;
        final long order;

        Handler(Listener listener, Method method, long order) {
            this.listener = listener;
            this.method = method;
            this.annotation = method.getAnnotation(EventHandler.class);
            this.order = order;
        }
    }

    /**
     * The plugin is ignored; Bukkit throws IllegalPluginAccessException if it is not enabled.
     */
    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>();
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) methods.add(m);
        }
        for (Method m : methods) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0]) && !m.isBridge()) {
                m.setAccessible(true);
                handlers.add(new Handler(listener, m, sequence++));
            }
        }
    }

    /**
     * Bukkit's PluginManager lacks this; HandlerList.unregisterAll(listener) does it there.
     */
    public void unregisterEvents(Listener listener) {
        handlers.removeIf(h -> h.listener == listener);
    }

    public boolean isRegistered(Listener listener) {
        return handlers.stream().anyMatch(h -> h.listener == listener);
    }

    /**
     * No thread check: Bukkit throws IllegalStateException when an asynchronous event is fired on
     * the main thread.
     */
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        for (Handler h : handlers) {
            if (h.method.getParameterTypes()[0].isInstance(event)) matching.add(h);
        }
        matching.sort(Comparator.<Handler>comparingInt(h -> h.annotation.priority().ordinal()).thenComparingLong(h -> h.order));
        for (Handler h : matching) {
            if (h.annotation.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                log.log(Level.SEVERE, "Could not pass " + event.getEventName() + " to " + h.listener.getClass().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
