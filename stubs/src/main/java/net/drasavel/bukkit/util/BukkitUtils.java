// Library stand-in: registration helpers. Listeners registered here belong to LibsPlugin and are
// remembered, so that disablePackage(owner) can take back those of the owner's package.
package net.drasavel.bukkit.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.command.BukkitCommand;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitTask;

public final class BukkitUtils {
    private static final List<Listener> registered = new CopyOnWriteArrayList<>();

    private BukkitUtils() {
    }

    public static void registerEvents(Listener listener) {
        Bukkit.getPluginManager().registerEvents(listener, LibsPlugin.getInstance());
        registered.add(listener);
    }

    /** Registers the command in the server's command map; a second registration of a name replaces the first. */
    public static void registerCommand(BukkitCommand command) {
        Bukkit.getServer().getCommandMap().register("drasavel", command);
    }

    /** A consumer that runs the given one on the main thread: at once if called there, else at the next tick. */
    public static <T> Consumer<T> primaryThread(Consumer<T> consumer) {
        return value -> {
            if (Bukkit.isPrimaryThread()) consumer.accept(value);
            else Scheduler.run(() -> consumer.accept(value));
        };
    }

    public static void registerPacketAdapter(PacketAdapter adapter) { ProtocolLibrary.getProtocolManager().addPacketListener(adapter); }

    public static void cancelTask(BukkitTask task) {
        if (task != null) task.cancel();
    }

    /** Unregisters the listeners registered through registerEvents from the owner's package, but not the owner. */
    public static void disablePackage(Object owner) {
        String pkg = owner.getClass().getPackage().getName();
        for (Listener listener : registered) {
            if (listener != owner && listener.getClass().getName().startsWith(pkg + ".")) {
                Bukkit.getPluginManager().unregisterEvents(listener);
                registered.remove(listener);
            }
        }
    }
}
