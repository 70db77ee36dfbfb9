package net.drasavel.hub;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.github.fppt.jedismock.RedisServer;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.PlayerConnectPacket;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;

import standin.Console;
import standin.Proxy;

/**
 * Test harness: starts the stand-in server with LibsPlugin and HubPlugin as the console does, with H2 in
 * memory and an in-memory Redis, and acts through the console's grammar. The test thread is the main thread.
 */
public class HubServer implements AutoCloseable {
    private static final AtomicInteger databases = new AtomicInteger();
    private static RedisServer redis;

    private final File dir;
    private Server server;
    private Console console;
    private Proxy proxy;

    public HubServer() throws IOException {
        dir = Files.createTempDirectory("hub-server").toFile();
        scripts("schema.sql");
    }

    /** LibsPlugin's SQL scripts at start (from the classpath, test resources included), on a fresh database. */
    public HubServer scripts(String... names) {
        return file("plugins/LibsPlugin/config.yml", "sql:\n  url: jdbc:h2:mem:hub" + databases.incrementAndGet()
                + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1\n  scripts: [" + String.join(", ", names) + "]\n");
    }

    /** Writes a file of the server folder; before start() it stands for files an admin prepared. */
    public HubServer file(String path, String text) {
        try {
            File file = new File(dir, path);
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public File path(String path) {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        return file;
    }

    public String read(String path) throws IOException {
        return Files.readString(new File(dir, path).toPath(), StandardCharsets.UTF_8);
    }

    public HubServer start() throws Exception {
        synchronized (HubServer.class) {
            if (redis == null) {
                redis = RedisServer.newRedisServer(0);
                redis.start();
                System.setProperty("libs.redis.port", String.valueOf(redis.getBindPort()));
            }
        }
        server = new Server(dir, System.out);
        Bukkit.setServer(server);
        server.start();
        proxy = new Proxy(server, "127.0.0.1", redis.getBindPort(), PlayerConnectPacket.CHANNEL);
        console = new Console(server);
        tick(1);
        return this;
    }

    public Server server() { return server; }

    /** The connect requests the proxy received ("ids;servers"). */
    public List<String> proxyRequests() { return proxy.getRequests(); }

    public Session session(String name) { return Session.getSession(name); }

    /** The player's sidebar lines, key to value. */
    public Map<String, String> sidebar(String name) {
        Map<String, String> lines = new LinkedHashMap<>();
        session(name).getSideBar().getValues().forEach(v -> lines.put(v.getKey(), v.getValue()));
        return lines;
    }

    public boolean received(String name, String line) { return player(name).getReceived().contains(line); }

    /** Runs console lines, e.g. "join Alice", "Alice fly", "/libs parkour Alice start". */
    public HubServer run(String... lines) {
        for (String line : lines) console.execute(line);
        return this;
    }

    public Player player(String name) { return server.getPlayer(name); }

    /** Joins the players and waits until the hub has put each into their lobby (which may teleport them). */
    public HubServer join(String... names) throws InterruptedException {
        for (String name : names) run("join " + name);
        for (String name : names) {
            if (!until(() -> session(name).hasMetadata("lobby_hub"))) throw new IllegalStateException(name + " joined no lobby");
        }
        tick(2);
        return this;
    }

    public <T> T bean(Class<T> type) { return HubPlugin.getInstance().getContext().getBean(type); }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Ticks, letting worker threads run, until the condition holds (at most 400 ticks); returns whether it did. */
    public boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            server.tick();
            Thread.sleep(5);
        }
        return condition.getAsBoolean();
    }

    @Override
    public void close() {
        if (server != null && !server.getPlugins().isEmpty() && server.getPlugins().get(0).isEnabled()) server.stop();
    }
}
