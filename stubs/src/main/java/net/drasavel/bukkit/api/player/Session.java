// Library stand-in: one session per online player, made at join before any plug-in handler and dropped
// after every quit handler. The id is a stable number per player name kept in the database (libs_players).
// Metadata is thread-safe; getMetadata(key, consumer, loader) loads once and serves every waiting consumer.
package net.drasavel.bukkit.api.player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.drasavel.bukkit.service.player.hotitem.HotBar;
import net.drasavel.bukkit.service.player.sidebar.SideBar;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;

import org.bukkit.entity.Player;
import org.jooq.Record;

public class Session {
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private static final Object NULL = new Object();

    private final Player player;
    private final int id;
    private volatile Lang lang;
    private final PlayerData playerData;
    private final SideBar sideBar = new SideBar(this);
    private final HotBar hotBar = new HotBar(this);
    private volatile String prefix;
    private volatile int version = -1;
    private final Map<String, Object> metadata = new ConcurrentHashMap<>();
    private final Map<String, List<Consumer<Object>>> loading = new ConcurrentHashMap<>();
    private volatile boolean active = true;

    private Session(Player player, Record record, Lang lang) {
        this.player = player;
        this.id = record.get("id", int.class);
        this.lang = lang;
        this.prefix = record.get("prefix", String.class);
        this.playerData = new PlayerData(record.get("seconds_online", long.class), record.get("registered", long.class));
    }

    /** Called by LibsPlugin at join: finds or gives the player's id. */
    public static Session open(Player player) {
        String name = player.getName();
        String select = "SELECT * FROM `libs_players` WHERE `name`=?";
        Record record = SQL.getJooq().fetchOne(select, name);
        if (record == null) {
            SQL.getJooq().execute("INSERT INTO `libs_players`(`name`, `registered`) VALUES (?, ?)", name, System.currentTimeMillis());
            record = SQL.getJooq().fetchOne(select, name);
        }
        Session session = new Session(player, record, Message.getDefaultLang());
        sessions.put(name, session);
        return session;
    }

    /** Called by LibsPlugin after the quit handlers; adds the session's time to the player's play time. */
    public static void close(Player player) {
        Session session = sessions.remove(player.getName());
        if (session == null) return;
        session.active = false;
        SQL.getJooq().execute("UPDATE `libs_players` SET `seconds_online`=? WHERE `id`=?",
                session.playerData.getSecondsOnline(), session.id);
    }

    public static Session getSession(Player player) { return sessions.get(player.getName()); }
    public static Session getSession(String name) { return sessions.get(name); }

    public static Session getSession(int playerId) {
        return sessions.values().stream().filter(s -> s.id == playerId).findFirst().orElse(null);
    }

    public static Collection<Session> getSessions() { return new ArrayList<>(sessions.values()); }

    public Player getPlayer() { return player; }
    public int getId() { return id; }
    public String getName() { return player.getName(); }
    public String getDisplayName() { return player.getDisplayName(); }
    public Lang getLang() { return lang; }
    public void setLang(Lang lang) { this.lang = lang; }
    public PlayerData getPlayerData() { return playerData; }
    public SideBar getSideBar() { return sideBar; }
    public HotBar getHotBar() { return hotBar; }

    /** The rank prefix, null without a rank. */
    public String getPrefix() { return prefix; }

    /** Stand-in for the permission system: sets the rank prefix (kept in libs_players). */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
        SQL.getJooq().execute("UPDATE `libs_players` SET `prefix`=? WHERE `id`=?", prefix, id);
    }

    /** The client's protocol version, -1 when unknown. */
    public int getVersion() { return version; }

    public void setVersion(int version) { this.version = version; }
    public boolean isActive() { return active; }
    public boolean hasPermission(String permission) { return player.hasPermission(permission); }

    public void sendTranslation(String key, String... placeholderPairs) {
        player.sendMessage(Message.getTranslation(key, lang, placeholderPairs));
    }

    public void sendTranslationOrDefault(String key, String defaultText) {
        player.sendMessage(Message.contains(key, lang) ? Message.getTranslation(key, lang) : defaultText.replace('&', '§'));
    }

    public void setMetadata(String key, Object value) {
        if (value == null) metadata.remove(key);
        else metadata.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getMetadata(String key) {
        Object value = metadata.get(key);
        return value == NULL ? null : (T) value;
    }

    public <T> T getMetadata(String key, Class<T> type) {
        Object value = metadata.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    @SuppressWarnings("unchecked")
    public <T> T removeMetadata(String key) {
        Object value = metadata.remove(key);
        return value == NULL ? null : (T) value;
    }

    public boolean hasMetadata(String key) { return metadata.containsKey(key); }

    /** Hands the cached value to consumer, or starts one load (loader) whose value reaches every waiter. */
    @SuppressWarnings("unchecked")
    public <T> void getMetadata(String key, Consumer<T> consumer, Consumer<Consumer<T>> loader) {
        boolean start;
        synchronized (loading) {
            if (metadata.containsKey(key)) {
                start = false;
            } else {
                List<Consumer<Object>> waiting = loading.get(key);
                start = waiting == null;
                if (start) loading.put(key, waiting = new ArrayList<>());
                waiting.add((Consumer<Object>) consumer);
                consumer = null;
            }
        }
        if (consumer != null) {
            consumer.accept(getMetadata(key));
        } else if (start) {
            loader.accept(value -> {
                List<Consumer<Object>> waiting;
                synchronized (loading) {
                    metadata.put(key, value == null ? NULL : value);
                    waiting = loading.remove(key);
                }
                if (waiting != null) waiting.forEach(c -> c.accept(value));
            });
        }
    }
}
