// Library stand-in: the maker's library plug-in. At enable it reads plugins/LibsPlugin/config.yml (written
// with defaults on first start): this server's name, the active Spring profiles, the JDBC URL and the SQL
// scripts to run at start, the Redis host and port, the default language. It builds the parent Spring
// context with the library services, and keeps the sessions of the online players.
package net.drasavel.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.api.player.chunk.PlayerChunkService;
import net.drasavel.bukkit.service.gamesystems.parkour.ParkourService;
import net.drasavel.bukkit.util.BukkitUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.Config;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.Redis;
import net.drasavel.core.api.SQL;
import net.maxim724.event.api.EventBus;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class LibsPlugin extends JavaPlugin {
    private static LibsPlugin instance;

    private final EventBus eventBus = new EventBus();
    private AnnotationConfigApplicationContext context;

    public LibsPlugin() { instance = this; }

    public static LibsPlugin getInstance() { return instance; }

    public ApplicationContext getContext() { return context; }

    public EventBus getEventBus() { return eventBus; }

    @Override
    public void onEnable() {
        Config config = new Config(new File(getDataFolder(), "config.yml"));
        String serverName = config.getOrSet("server-name", "hub");
        List<String> profiles = config.getOrSet("profiles", Arrays.asList());
        String url = config.getOrSet("sql.url", "jdbc:h2:" + new File(getDataFolder(), "database").getAbsolutePath()
                + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE");
        List<String> scripts = config.getOrSet("sql.scripts", Arrays.asList("schema.sql"));
        String redisHost = config.getOrSet("redis.host", "127.0.0.1");
        int redisPort = config.getOrSet("redis.port", 6379);
        String lang = config.getOrSet("lang", "RU");
        try {
            Message.load(new File(getDataFolder(), "lang"), Lang.valueOf(lang));
            SQL.connect(url);
            SQL.getJooq().execute("CREATE TABLE IF NOT EXISTS `libs_players` (`id` INT AUTO_INCREMENT PRIMARY KEY, `name` VARCHAR(32) UNIQUE)");
            for (String script : scripts) runScript(script);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Redis.connect(redisHost, Integer.getInteger("libs.redis.port", redisPort));
        getLogger().info("Server " + serverName + ", profiles " + profiles + ", database " + url);

        context = new AnnotationConfigApplicationContext();
        context.getEnvironment().setActiveProfiles(profiles.toArray(new String[0]));
        context.register(CoinsService.class, ParkourService.class, PlayerChunkService.class);
        context.refresh();

        Bukkit.getPluginManager().registerEvents(new SessionOpener(), this);
        context.getBeansOfType(Listener.class).values().forEach(l -> Bukkit.getPluginManager().registerEvents(l, this));
        BukkitUtils.registerCommand(new LibsCommand());
        // Registered once every plug-in is enabled, so sessions are dropped after all quit handlers.
        Scheduler.run(() -> Bukkit.getPluginManager().registerEvents(new SessionCloser(), this));
    }

    private void runScript(String name) throws IOException {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IOException("SQL script " + name + " not found on the classpath");
            for (String statement : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (!statement.isBlank()) SQL.getJooq().execute(statement);
            }
        }
    }

    @Override
    public void onDisable() {
        Session.getSessions().forEach(s -> Session.close(s.getPlayer()));
        context.close();
        Redis.close();
        SQL.close();
    }

    public static class SessionOpener implements Listener {
        @EventHandler(priority = EventPriority.LOWEST)
        public void onJoin(PlayerJoinEvent event) { Session.open(event.getPlayer()); }
    }

    public static class SessionCloser implements Listener {
        @EventHandler(priority = EventPriority.MONITOR)
        public void onQuit(PlayerQuitEvent event) { Session.close(event.getPlayer()); }
    }

    /** Console stand-ins for what the library does by itself: parkour plates and balances. */
    public class LibsCommand extends BukkitCommand {
        LibsCommand() { super("libs", "drasavel.libs.admin"); }

        @Override
        public void execute(CommandEvent event) {
            event.requireSize(3);
            Player player = Bukkit.getPlayer(event.arg(1));
            Session session = player == null ? null : Session.getSession(player);
            if (session == null) {
                event.getSender().sendMessage("no player " + event.arg(1));
                return;
            }
            if (event.arg(0).equals("parkour")) {
                ParkourService parkour = context.getBean(ParkourService.class);
                if (event.arg(2).equals("start")) parkour.start(session);
                else parkour.end(session);
            } else if (event.arg(0).equals("coins")) {
                CoinsService coins = context.getBean(CoinsService.class);
                if (event.size() > 3) coins.addCoins(session.getId(), event.arg(2), event.parseInt(event.arg(3)));
                event.getSender().sendMessage(event.arg(2) + " of " + session.getName() + ": " + coins.getCoins(session.getId(), event.arg(2)));
            } else {
                event.sendArgumentNotFound();
            }
        }
    }
}
