/*
 * Builds the hub's compass server selector from the "servers" config section and sends players to
 * the chosen server. onInit sets the static instance, starts the OnlineUpdater, registers the
 * "main_lobby" GUI and calls onEnable. onEnable, which afterConfigReload repeats, rebuilds the
 * ConnectServer list and the first-game key list, saves the config, then loads the fake-online
 * curve from a chart image. On join, each player gets a compass hot item and, for first-game
 * servers, per-player NPC holograms. serverSelector resolves a name or group to a configured
 * entry, checks permission and client version, then connects the player either through a Redis
 * packet or through HubService.
 */
package net.drasavel.hub.service.serversselector;

import it.unimi.dsi.fastutil.ints.IntSets;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.imageio.ImageIO;

import lombok.Getter;
import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.cliententity.ClientEntityService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.bukkit.service.gamesystems.npc.ConfigurableNPC;
import net.drasavel.bukkit.service.gamesystems.npc.DefaultNPC;
import net.drasavel.bukkit.service.gamesystems.parkour.ParkourService;
import net.drasavel.bukkit.service.gamesystems.parkour.ParkourSession;
import net.drasavel.bukkit.service.player.hotitem.HotBar;
import net.drasavel.bukkit.service.player.hotitem.defaulthotitems.HotItemOpenGui;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.MyEntityType;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.core.api.AfterServerStartupEvent;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.BukkitServer;
import net.drasavel.core.api.BukkitServerService;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.PlayerConnectPacket;
import net.drasavel.core.api.Redis;
import net.drasavel.core.api.SQL;
import net.drasavel.core.service.bukkitserver.BukkitServerGroup;
import net.drasavel.hub.service.hub.HubService;
import net.drasavel.hub.service.serversselector.gui.ConnectServer;
import net.drasavel.hub.service.serversselector.gui.IndividualGuiServersSelector;
import net.maxim724.event.api.method.Subscribe;

import org.apache.commons.lang3.RandomUtils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.jooq.Record;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Сервис игрового компаса, на котором выбираются сервера
 */
@Service
public class ServersSelectorService extends BukkitConfigurableService implements Listener {

    private static final Logger log = Logger.getLogger(ServersSelectorService.class.getName());

    @Getter
    private static ServersSelectorService instance;

    @Autowired
    @Getter
    private ParkourService parkourService;

    @Autowired
    @Getter
    private GuiService guiService;

    @Autowired
    @Getter
    private ClientEntityService clientEntityService;

    @Autowired
    @Getter
    private HubService hubService;

    @Autowired
    @Getter
    private BukkitServerService serverService;

    /**
     * Emptied and refilled on every onEnable in config-key order; getConnectableServers hands out
     * this same list, so callers see reloads.
     */
    @Getter
    private final List<ConnectServer> servers = new LinkedList<>();

    /**
     * Обновлятор онлайна
     */
    @Getter
    private OnlineUpdater onlineUpdater;

    /**
     * Должен ли генерировать фейк онлайн серверов
     */
    @Getter
    private boolean enableFakeOnline;

    /**
     * Рассчитанные по графику значения фейк онлайна, равномерно распределённые по суткам (по одному на столбец картинки)
     */
    private short fakeOnline[];

    @Getter
    private File fakeOnlineImageGraph;

    /**
     * Initial values only; loadFakeOnline overwrites min, max and random factor from config on
     * every enable.
     */
    @Getter
    private int fakeOnlineMin = 300;

    @Getter
    private int fakeOnlineMax = 1410;

    @Getter
    private double fakeOnlineRandomFactor = 0.01;

    /**
     * Accumulated random drift carried between getFakeOnline calls; reloading the config does not
     * reset it.
     */
    @Getter
    private double fakeOnlineRandomCurrent = 0.0d;

    /**
     * Список серверов, показывающих сообщение "играй сегодня"
     */
    @Getter
    private final List<String> trueFirstGameServers = new ArrayList<>();

    @Override
    public String getConfigName() {
        return "servers-selector";
    }

    @PostConstruct
    public void onInit() {
        instance = this;
        // The updater timer is started before onEnable has loaded any servers or fake-online data.
        this.onlineUpdater = new OnlineUpdater(this);
        this.onlineUpdater.startTimer();
        guiService.registerGui("main_lobby", IndividualGuiServersSelector::new);
        onEnable();
    }

    @Override
    public void onEnable() {
        // Both lists are cleared first, so a reload rebuilds them rather than appending
        // duplicates.
        servers.clear();
        trueFirstGameServers.clear();
        getConfig().setDescription("game-type - имя сервера или группы серверов из таблицы server_groups\n"
                + "display - Material для создания предмета-иконки. enum - org.bukkit.Material\n"
                + "servers.SERVER.min-version - если указано, то минимальная версия (включительно). Указывайте номер протокола https://wiki.vg/Protocol_version_numbers\n"
                + "servers.SERVER.max-version - если указано, то максимальная версия (включительно). Указывайте номер протокола https://wiki.vg/Protocol_version_numbers");
        // Each key is loaded separately; an exception in one entry is logged and only that entry
        // is skipped.
        for (String key : getConfig().getKeys("servers")) {
            try {
                String serverName = getConfig().getString("servers." + key + ".game-type");
                String buttonText = getConfig().getString("servers." + key + ".text");
                boolean enchanted = getConfig().getBoolean("servers." + key + ".enchanted");
                // Config coordinates are shifted up by one, so x: 0 in the config reaches
                // ConnectServer as 1.
                int x = getConfig().getInt("servers." + key + ".x") + 1;
                int y = getConfig().getInt("servers." + key + ".y") + 1;
                String status = "server_status_доступен";
                if (getConfig().contains("servers." + key + ".status")) {
                    status = getConfig().getString("servers." + key + ".status");
                }
                // An empty string stands for no permission when the key is absent.
                String permission = "";
                if (getConfig().contains("servers." + key + ".permission")) {
                    permission = getConfig().getString("servers." + key + ".permission");
                }

                // A value of -1 means no bound; serverSelector skips that side of the version
                // check.
                int minVersion = -1;
                int maxVersion = -1;
                if (getConfig().contains("servers." + key + ".max-version")) {
                    maxVersion = getConfig().getOrSetNumber("servers." + key + ".max-version", -1).intValue();
                }
                if (getConfig().contains("servers." + key + ".min-version")) {
                    minVersion = getConfig().getOrSetNumber("servers." + key + ".min-version", -1).intValue();
                }

                // getOrSet writes false into the config when the key is missing, and the save
                // below persists it.
                boolean firstGame = getConfig().getOrSet("servers." + key + ".first-game", false);
                if(firstGame) {
                    trueFirstGameServers.add(key);
                }

                // Entries without a display item fall back to a STONE icon.
                ItemStack displayIcon = getConfig().contains("servers." + key + ".display") ?
                        getConfig().getItemStack("servers." + key + ".display") : new ItemStack(MaterialUtils.getMaterial("STONE"));

                ConnectServer connectServer = new ConnectServer(buttonText, status, enchanted, x, y, displayIcon, serverName, permission);
                connectServer.setMaxVersion(maxVersion);
                connectServer.setMinVersion(minVersion);
                connectServer.setFirstGame(firstGame);
                servers.add(connectServer);
            } catch (Exception e) {
                log.severe(String.format("Ошибка загрузки параметра %s", "servers." + key));
                e.printStackTrace();
            }
        }
        // Persists the description and any defaults that the getOrSet calls wrote during loading.
        getConfig().save();

        log.info("Загруженно " + servers.size() + " серверов для компаса");

        this.loadFakeOnline();
    }

    @Subscribe
    public void afterServerStartup(AfterServerStartupEvent event) {
        // добавляем онлайн в голограммы NPC входа на сервер
        this.clientEntityService.getClientEntities(DefaultNPC.class).forEach(npc -> {
            // Only NPCs whose hologram text starts with the join language key get the online
            // placeholder appended. Their view distance becomes the server view distance converted
            // from chunks to blocks; for example, 10 chunks gives 160.
            if (npc.getHoloText() != null && npc.getHoloText().startsWith("lang:npc.join")) {
                npc.setHoloText(npc.getHoloText() + ";{online};0");
                npc.setViewDistance(Bukkit.getViewDistance() * 16);
            }
        });
    }

    @Override
    public void afterConfigReload() {
        // The GUI is reloaded before onEnable rebuilds the server list.
        guiService.reloadGui("main_lobby");
        onEnable();
    }

    private void loadFakeOnline() {
        BukkitConfig config = getConfig();
        // All settings are read, and defaults written, even when the feature is disabled.
        enableFakeOnline = config.getOrSet("enable-fake-online", false);
        // The chart path is resolved relative to the plugin's data folder.
        fakeOnlineImageGraph = new File(LibsPlugin.getInstance().getDataFolder(), config.getOrSet("fake-online-image", "fake_online.png"));
        fakeOnlineMin = config.getOrSet("fake-online-min", 300);
        fakeOnlineMax = config.getOrSet("fake-online-max", 1410);
        fakeOnlineRandomFactor = config.getOrSetNumber("fake-online-random-factor", 0.006).doubleValue();

        // When disabled, the method returns before any image work, and the array keeps whatever an
        // earlier load left.
        if (!enableFakeOnline) return;

        /*
        по графику нам надо найти самое минимальное и самое максимальное значение и пересчитать их, чтобы соответствовало
        условиям fakeOnlineMin и fakeOnlineMax
         */

        try {
            // Any failure, including an unreadable file, ends up in the catch below.
            BufferedImage image = ImageIO.read(fakeOnlineImageGraph);

            // Only pixels exactly equal to Color.RED or to the second constant count as chart
            // markers; all other pixels are ignored.
            int redRgb = Color.RED.getRGB();
            int altRedRgb = -1237980;
            // The first pass records the lowest and highest marker heights. With no markers, both
            // keep their sentinels, the second pass writes nothing, and every entry stays 0.
            int minY = Integer.MAX_VALUE;
            int maxY = Integer.MIN_VALUE;
            for (int x = 0; x < image.getWidth(); x++) {
                for (int realY = 0; realY < image.getHeight(); realY++) {
                    int rgb = image.getRGB(x, realY);
                    if (rgb == redRgb || rgb == altRedRgb) {
                        // Flips the row so that height grows upward: in a 100-pixel-tall image,
                        // row 0 becomes y = 99.
                        int y = image.getHeight() - realY - 1;

                        // ищем минимальные и максимальные точки по оси Y
                        maxY = Math.max(maxY, y);
                        minY = Math.min(minY, y);
                    }
                }
            }

            // пересчитываем точки графика в диапазон fakeOnlineMin..fakeOnlineMax
            this.fakeOnline = new short[image.getWidth()];
            // The second pass fills one short per image column, using the bounds found in the
            // first pass.
            for (int x = 0; x < image.getWidth(); x++) {
                for (int realY = 0; realY < image.getHeight(); realY++) {
                    int rgb = image.getRGB(x, realY);
                    if (rgb == redRgb || rgb == altRedRgb) {
                        int y = image.getHeight() - realY - 1;
                        int offY = y - minY;
                        // Maps the marker height linearly onto fakeOnlineMin..fakeOnlineMax. With
                        // minY=10, maxY=110, min 300 and max 1410, a pixel at y=60 gives
                        // 50/100*1110+300 = 855. Rows are scanned top to bottom, so if a column
                        // has several marker pixels the lowest one wins, and a column with none
                        // keeps 0. When every marker lies on one row, they all give fakeOnlineMin.
                        fakeOnline[x] = (short) (offY / (double) Math.max(1, maxY - minY) * (fakeOnlineMax - fakeOnlineMin) + fakeOnlineMin);
                    }
                }
            }
        } catch (Exception e) {
            // After a failure the array may be unset, partly filled, or left from an earlier load.
            log.severe(String.format("Ошибка загрузки графика фейк онлайна по пути %s", this.fakeOnlineImageGraph.getAbsolutePath()));
            e.printStackTrace();
        }
    }

    /**
     * Возвращает фейк онлайн на данный момент
     */
    public int getFakeOnline() {
        // Picks the column for the fraction of the local day elapsed. For a 600-column chart at
        // 12:00, 43200/86400 = 0.5 gives index 300. The fraction stays below 1, so the index stays
        // in range.
        long daySeconds = TimeUnit.DAYS.toSeconds(1);
        long todaySeconds = Duration.between(LocalDate.now().atStartOfDay(), LocalDateTime.now()).getSeconds();
        short online = fakeOnline[(int) (fakeOnline.length * ((double) todaySeconds / daySeconds))];

        // случайное отклонение, ограниченное долей fakeOnlineRandomFactor от текущего значения
        fakeOnlineRandomCurrent += fakeOnlineRandomFactor / 5 * online * (RandomUtils.nextBoolean() ? -1 : 1);

        // Each call moves the drift by a fifth of the factor times the current value, up or down
        // at random, then clamps it to ±factor×value. With factor 0.006 and value 1000, the step
        // is 1.2 and the limit is ±6.
        double maxAdd = fakeOnlineRandomFactor * online;
        if (fakeOnlineRandomCurrent > maxAdd)
            fakeOnlineRandomCurrent = maxAdd;
        else if (fakeOnlineRandomCurrent < -maxAdd)
            fakeOnlineRandomCurrent = -maxAdd;

        // The cast truncates the sum: 1000 + 5.9 gives 1005.
        online = (short) (online + fakeOnlineRandomCurrent);
        return online;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ConnectServer> getConnectableServers() {
        return servers;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onJoin(PlayerJoinEvent e) {
        Session session = Session.getSession(e.getPlayer());

        HotBar hotBar = session.getHotBar();
        // Adds a translated compass item that opens the main_lobby GUI, and keeps the result of
        // the item chain in session metadata.
        session.setMetadata("main_item_selector",
                hotBar.addItem(new HotItemOpenGui(hotBar, new ItemStack(MaterialUtils.getMaterial("COMPASS")),
                                "main_item.servers_selector", 4, "main_lobby")
                        .selectHotBar()
                        .setTranslate(true)));

        // The NPC scan and the database queries run on the async scheduler, not the event thread.
        AsyncScheduler.run(() -> {
            for (ConfigurableNPC npc : clientEntityService.getClientEntities(ConfigurableNPC.class)) {
                // Only NPCs whose click command is "/serverselector <name>" count: its second word is
                // taken as the server name. Other NPCs, a selector command with no name, and names
                // that resolve to no server, are skipped.
                String[] words = npc.getClickCommand().split(" ");
                if(!npc.getClickCommand().startsWith("/serverselector") || words.length < 2) continue;
                BukkitServer server = serverService.getServer(words[1]);
                if(server == null) continue;

                // trueFirstGameServers holds config keys, so this matches only when a key equals
                // the server's name.
                if(trueFirstGameServers.contains(server.getName())) {
                    // Looks up the stored first-game time for this player on this server.
                    Record result = SQL.getJooq().fetchOne("SELECT `time` FROM `player_first_game` WHERE `player_id`=? AND `server_id`=?", session.getId(), server.getId());
                    if(result == null) {
                        createFirstGameHolo(session, npc.getLocation().clone());
                    } else {
                        // The hologram is also shown when the stored time is more than 24 hours
                        // old: a record from 25 hours ago qualifies, one from 2 hours ago does
                        // not.
                        if(result.get("time", Timestamp.class).getTime() < new Date().getTime() - TimeUnit.DAYS.toMillis(1)) {
                            createFirstGameHolo(session, npc.getLocation().clone());
                        }
                    }
                }
            }
        });
    }

    /**
     * Spawns the hologram for this one player only, through a spawn packet. The location is moved
     * in place by add, so callers pass a clone.
     */
    public void createFirstGameHolo(Session session, Location location){
        ArmorStand firstGame = (ArmorStand) MyEntityType.InvisiblyArmorStand
                .createNewEntity(location
                        .add(0, 0.85, 0))
                .getBukkitEntity();

        firstGame.setCustomNameVisible(true);
        // The text is translated into the session's language.
        firstGame.setCustomName(Message.getTranslation("играй_сегодня", session.getLang()));

        NMS.getSender().sendSpawnEntity(session.getPlayer(), firstGame);
    }

    /**
     * Отправить игрока на сервер
     * @param session сессия
     * @param serverName имя сервера
     * @param join нужно использовать пакет джоина через Redis или не нужно
     */
    public void serverSelector(Session session, String serverName, boolean join) {
        // An exact match on an entry's game-type name wins first.
        ConnectServer server = servers.stream().filter(connectServer -> connectServer.getServerName().equals(serverName))
                .findFirst().orElse(null);

        if (server == null) { // проверяем по группе
            // Otherwise the first entry whose game-type names a group that contains the requested
            // server is used.
            server = servers.stream().filter(connectServer -> {
                BukkitServerGroup serverGroup = serverService.getGroup(connectServer.getServerName());

                if (serverGroup == null) {
                    return false;
                }

                return serverGroup.hasServer(serverName);
            }).findFirst().orElse(null);
        }

        if (server == null) {
            session.sendTranslationOrDefault("servers_selector_not_found_server",
                    "&cНа этот сервер нельзя переместиться таким способом.");
            return;
        }

        // Passes the requested name, not the entry's name, so the final lookup targets what the
        // player asked for.
        serverSelector(session, server, serverName, join);
    }

    public void serverSelector(Session session, ConnectServer server, String serverName, boolean join) {
        // The player leaves parkour before the checks, so even a rejected attempt ends the parkour
        // session.
        ParkourSession parkourSession = parkourService.getParkour(session);
        if (parkourSession != null) { // если игрок в паркуре - выйти
            parkourSession.leave();
        }

        // проверяем права
        if (server.isNeedPermission() && !session.getPlayer().hasPermission(server.getPermission())) {
            session.sendTranslation("servers_selector_not_permission");
            return;
        }

        // проверяем версию клиента
        try {
            // Bounds are inclusive: with min 100 and max 200, versions 100 and 200 pass, while 99
            // and 201 are refused. A client version of -1 skips both checks.
            int version = session.getVersion();
            if (version != -1) { // при -1 проверку версии пропускаем
                if (server.getMinVersion() != -1) {
                    if (version < server.getMinVersion()) {
                        session.sendTranslation("servers_selector_not_version");
                        return;
                    }
                }

                if (server.getMaxVersion() != -1) {
                    if (version > server.getMaxVersion()) {
                        session.sendTranslation("servers_selector_not_version");
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // An exception during the version check is only printed, and sending continues.
            e.printStackTrace();
        }

        // Resolves to a concrete server by name or by group; when nothing is found it is only
        // logged, and the player gets no message.
        BukkitServer type = serverService.getByNameOrGroup(serverName);
        if (type == null) {
            log.severe("Не удалось отправить игрока " + session.getName() + " на сервер " + serverName + ", сервер не найден.");
            return;
        }

        // With join set, a connect packet for this single player and target is published on the
        // Redis channel asynchronously. Otherwise HubService decides whether to teleport or
        // connect.
        if (join) {
            PlayerConnectPacket playerConnectPacket = new PlayerConnectPacket(
                    IntSets.singleton(session.getId()),
                    Collections.singleton(type.getName()));
            // публикуем пакет асинхронно
            AsyncScheduler.run(() -> Redis.getJedis().publish(PlayerConnectPacket.CHANNEL, playerConnectPacket.serialize()));
        } else {
            hubService.teleportOrConnect(session, type);
        }
    }

}
