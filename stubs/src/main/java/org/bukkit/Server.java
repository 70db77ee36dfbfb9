// Host stand-in: the Minecraft server. It loads the plug-ins named by the plugin.yml files on the classpath
// (ordered by depend), keeps one world, the online players, the command map and the scheduler, and prints
// what players receive. No physics, no networking.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File root;
    private final PrintStream out;
    private final World world = new World("world");
    private final Map<String, Player> players = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Set<String>> permissions = new ConcurrentHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandMap commandMap = new CommandMap();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Thread mainThread = Thread.currentThread();
    private final AtomicInteger maps = new AtomicInteger();

    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public CommandMap getCommandMap() { return commandMap; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    /**
     * The name must match exactly here, while a Bukkit server finds worlds by name ignoring case.
     */
    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
    public List<World> getWorlds() { return Collections.singletonList(world); }
    /**
     * Fixed here, while Bukkit returns the view distance set in the server's configuration.
     */
    public int getViewDistance() { return 10; }

    /**
     * The world argument is ignored here, while Bukkit's new map belongs to that world.
     */
    public MapView createMap(World world) { return new MapView(maps.incrementAndGet()); }
    public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }
    public List<JavaPlugin> getPlugins() { return plugins; }

    public void print(String line) {
        synchronized (out) {
            out.println(line);
        }
    }

    /** Loads every plug-in of the classpath's plugin.yml files, dependencies first, then enables them. */
    @SuppressWarnings("unchecked")
    public void start() throws IOException, ReflectiveOperationException {
        Map<String, Map<String, Object>> descriptions = new LinkedHashMap<>();
        // Reads plugin.yml files from the classpath, where a Bukkit server reads each jar in its
        // plugins folder.
        Enumeration<URL> urls = getClass().getClassLoader().getResources("plugin.yml");
        while (urls.hasMoreElements()) {
            try (InputStream in = urls.nextElement().openStream()) {
                Map<String, Object> description = new Yaml().load(in);
                descriptions.put((String) description.get("name"), description);
            }
        }
        List<String> order = new ArrayList<>();
        for (String name : descriptions.keySet()) addInOrder(name, descriptions, order, new ArrayList<>());
        for (String name : order) {
            JavaPlugin plugin = (JavaPlugin) Class.forName((String) descriptions.get(name).get("main"))
                    .getConstructor().newInstance();
            plugin.init(name, new File(root, "plugins/" + name));
            plugins.add(plugin);
            plugin.onLoad();
        }
        for (JavaPlugin plugin : plugins) {
            print("[Server] Enabling " + plugin.getName());
            setEnabled(plugin, true);
        }
    }

    /** As a server does, a plug-in whose enable or disable fails is logged and the others go on. */
    private void setEnabled(JavaPlugin plugin, boolean enabled) {
        try {
            plugin.setEnabled(enabled);
        } catch (RuntimeException e) {
            print("[Server] Error occurred while " + (enabled ? "enabling " : "disabling ") + plugin.getName() + ": " + e);
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private static void addInOrder(String name, Map<String, Map<String, Object>> all, List<String> order, List<String> path) {
        if (order.contains(name)) return;
        // An unknown dependency stops the whole start here, where a Bukkit server only skips the
        // plug-in that needs it and loads the rest.
        if (!all.containsKey(name)) throw new IllegalStateException("Unknown dependency " + name + " of " + path);
        if (path.contains(name)) throw new IllegalStateException("Circular dependency " + path);
        path.add(name);
        // Only depend orders the plug-ins here, while a Bukkit server also follows softdepend and
        // loadbefore.
        for (String dependency : (List<String>) all.get(name).getOrDefault("depend", Collections.emptyList())) {
            addInOrder(dependency, all, order, path);
        }
        order.add(name);
    }

    public void stop() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            print("[Server] Disabling " + plugins.get(i).getName());
            setEnabled(plugins.get(i), false);
            scheduler.cancelTasks(plugins.get(i));
        }
    }

    public void tick() {
        scheduler.tick();
        getOnlinePlayers().forEach(Player::showInventoryChanges);
    }

    public Player join(String name) {
        Player player = getPlayer(name);
        if (player != null) return player;
        player = new Player(name, world.getSpawnLocation(), permissions.computeIfAbsent(name, n -> ConcurrentHashMap.newKeySet()));
        players.put(name, player);
        print("[Server] " + name + " joined (entity #" + player.getEntityId() + ")");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        Player player = getPlayer(name);
        if (player == null) return;
        if (player.getOpenInventory() != null) player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(name);
        player.setOnline(false);
        print("[Server] " + name + " left");
    }

    public Player getPlayer(String name) { return players.get(name); }

    /** Grants a permission to a player name, online or not; "*" makes an operator. */
    public void grant(String name, String permission) {
        permissions.computeIfAbsent(name, n -> ConcurrentHashMap.newKeySet()).add(permission);
    }

    public Collection<Player> getOnlinePlayers() {
        synchronized (players) {
            return new ArrayList<>(players.values());
        }
    }

    public Entity getEntity(int id) {
        for (Player p : getOnlinePlayers()) if (p.getEntityId() == id) return p;
        return world.getEntities().stream().filter(e -> e.getEntityId() == id).findFirst().orElse(null);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) return true;
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }
}
