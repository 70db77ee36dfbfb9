/*
 * Runs the hub server's lobby logic: it keeps spawn locations from config and a set of
 * mini-lobbies tied to world regions, and moves players between them. On join the hot bar is
 * built, then the player's last server is loaded asynchronously and used to pick a spawn and a
 * lobby. Until that load finishes, region-driven joins are only recorded in the "last_hub_server"
 * reference. After that, region enter and leave events switch the current lobby stored under
 * "lobby_hub". On quit, the last lobby entered is written back through LastServerService if it
 * differs from the loaded one.
 */
package net.drasavel.hub.service.hub;

import it.unimi.dsi.fastutil.ints.IntSets;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.coins.CoinsChangeEvent;
import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.api.player.chunk.PlayerChunkService;
import net.drasavel.bukkit.api.region.PlayerJoinRegionEvent;
import net.drasavel.bukkit.api.region.PlayerQuitRegionEvent;
import net.drasavel.bukkit.api.region.Region;
import net.drasavel.bukkit.api.region.RegionType;
import net.drasavel.bukkit.service.events.clickevent.ClickEventService;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.bukkit.service.player.experience.ExperienceService;
import net.drasavel.bukkit.service.player.hotitem.HotBar;
import net.drasavel.bukkit.service.player.hotitem.defaulthotitems.HotItemCommand;
import net.drasavel.bukkit.service.player.hotitem.defaulthotitems.HotItemOpenGui;
import net.drasavel.bukkit.service.player.sidebar.DisplaysValue;
import net.drasavel.bukkit.service.player.skin.SkinUpdateEvent;
import net.drasavel.bukkit.service.server.versioncontrol.VersionControlService;
import net.drasavel.bukkit.service.specialstatus.SpecialStatusService;
import net.drasavel.bukkit.service.world.region.ConfigurableRegion;
import net.drasavel.bukkit.service.world.region.DefaultRegionService;
import net.drasavel.bukkit.util.BukkitUtils;
import net.drasavel.bukkit.util.LocationUtils;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.bukkit.util.chatcomponent.ChatComponent;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.BukkitServer;
import net.drasavel.core.api.BukkitServerService;
import net.drasavel.core.api.LastServerService;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.PermissionPlayerChangeEvent;
import net.drasavel.core.api.PlayerConnectPacket;
import net.drasavel.core.api.Redis;
import net.drasavel.core.api.StatisticService;
import net.drasavel.core.service.bukkitserver.BukkitServerGroup;
import net.drasavel.hub.service.serversselector.ServersSelectorService;
import net.maxim724.event.api.method.Subscribe;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.weather.ThunderChangeEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HubService  extends BukkitConfigurableService implements Listener {

    private static final Logger log = Logger.getLogger(HubService.class.getName());

    /**
     * Assigned in onInit and read by IndividualGuiMenuSelectHub, which is built by GuiService from
     * only a key and a session and so has no other way to reach this service.
     */
    private static HubService instance;

    @Autowired
    private SpecialStatusService specialStatusService;

    @Autowired
    private GuiService guiService;

    /**
     * Optional dependency: it stays null when no ClickEventService bean exists, so
     * getClickEventService can return null.
     */
    @Autowired(required = false)
    private ClickEventService clickEventService;

    @Autowired
    private PlayerChunkService playerChunkService;

    @Autowired
    private DefaultRegionService regionService;

    @Autowired
    private LastServerService lastServerService;

    @Autowired
    private ExperienceService experienceService;

    @Autowired
    private ServersSelectorService serversSelectorService;

    @Autowired
    private CoinsService coinsService;

    @Autowired
    private BukkitServerService serverService;

    @Autowired
    private StatisticService statisticService;

    /**
     * Keyed by each registered lobby's getServerName; getLobby also tries the names of groups that
     * contain a server, so a key can be a group name.
     */
    private final Map<String, MiniLobby> lobbies = new HashMap<>();
    /**
     * Filled from the "servers" config section in onEnable; keys are server or group names, and
     * "hub_all" is the fallback entry.
     */
    private final Map<String, Location> spawns = new HashMap<>();

    /**
     * Default lobby, used by teleportToLastServer when no lobby matches the player's last server.
     */
    private MiniLobbyHub lobbyHub;

    @PostConstruct
    public void onInit() {
        // Assigned before anything else so getInstance returns this service for the rest of
        // initialisation.
        instance = this;
        lobbyHub = new MiniLobbyHub(this);

        registerLobby(lobbyHub);
        registerLobby(new MiniLobbyBuildBattle(this));

        guiService.registerGui("lobby_selector", IndividualGuiMenuSelectHub::new);

        // A missing or unreadable changelog only prints the error, and initialisation still goes
        // on to load the config.
        try {
            InputStream fileInputStream = getClass()
                    .getClassLoader().getResourceAsStream("hub/changelog.txt");

            VersionControlService.parseChanges("hub", Material.GLASS, fileInputStream);
        } catch (Exception e) {
            System.out.println("Не найден файл с версиями hub.");
            e.printStackTrace();
        }

        // Loads the spawns once at startup; afterConfigReload repeats the same load after every
        // reload.
        onEnable();
    }

    @Override
    public void afterConfigReload() {
        onEnable();
    }

    @Override
    public void onEnable() {
        BukkitConfig config = getConfig();
        config.setDescription("Тут указаны локации участков режимов.");

        // Guarantees that the "hub_all" fallback spawn exists, seeded with
        // LocationUtils.getDefaultLocation.
        config.setIfNotExist("servers.hub_all", LocationUtils.getDefaultLocation());
        // A "count-hubs" key, if present, is removed by saving null in its place.
        if (config.contains("count-hubs")) config.setAndSave("count-hubs", null);
        {
            // Cleared first so that spawns deleted from the config also disappear on reload. An
            // entry whose location fails to load is printed and skipped, and the remaining entries
            // still load.
            spawns.clear();
            for (String server : config.getKeys("servers")) {
                try {
                    spawns.put(server, config.getLocation("servers." + server));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves the spawn in this order: the server's own entry or its group's (via getSpawn), then
     * "hub_all", then the default location. Players already within 3 blocks are left in place.
     * Anyone farther away is teleported to a random offset around the spawn.
     */
    public void teleportHub(Session session, String serverName) {
        Location loc = getSpawn(serverName);
        if (loc == null) loc = spawns.get("hub_all");
        if (loc == null) loc = LocationUtils.getDefaultLocation();
        if (session.getPlayer().getLocation().distance(loc) > 3) {
            log.info("#1 Телепортируем игрока " + session.getName() + " в лобби " + serverName + " ("
                    + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ() + ")");
            session.getPlayer().teleport(LocationUtils.addRandomOffset(loc));
        }
    }

    /**
     * An exact server name wins. Otherwise the first group from serverService.getGroups that
     * contains the server and has a spawn is used. For example, a server with no entry of its own,
     * in a group that has one, gets the group's spawn. Returns null when nothing matches, leaving
     * the fallback to the caller.
     */
    public Location getSpawn(String serverName) {
        Location loc = spawns.get(serverName);
        if (loc != null) return loc;

        for (BukkitServerGroup group : serverService.getGroups()) {
            if (!group.hasServer(serverName)) continue;
            loc = spawns.get(group.getName());
            if (loc != null) return loc;
        }

        return null;
    }

    /**
     * Same lookup order as getSpawn, but over the lobbies: exact name, then a containing group's
     * name, otherwise null.
     */
    public MiniLobby getLobby(String serverName) {
        MiniLobby lobby = lobbies.get(serverName);
        if (lobby != null) return lobby;

        for (BukkitServerGroup group : serverService.getGroups()) {
            if (!group.hasServer(serverName)) continue;
            lobby = lobbies.get(group.getName());
            if (lobby != null) return lobby;
        }

        return null;
    }

    /**
     * The consumer runs on the main thread once the last lobby has loaded. Removing
     * "last_hub_server" makes later join calls enter lobbies directly. A null result falls back to
     * lobbyHub. The final join is skipped when "lobby_hub" is already set, so a lobby that was
     * entered some other way, such as by a region event, is not entered a second time.
     */
    public void teleportToLastServer(Session session) {
        getQuitLobby(session, miniLobby -> {
            session.removeMetadata("last_hub_server");
            if (miniLobby == null) miniLobby = this.lobbyHub;
            teleportHub(session, miniLobby.getServerName());
            if (!session.hasMetadata("lobby_hub")) join(session, miniLobby);
        });
    }

    /**
     * Installs the empty "last_hub_server" reference, which makes join only record lobbies until
     * teleportToLastServer removes it.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void on(final PlayerJoinEvent event) {
        event.getPlayer().setGliding(false);

        Session.getSession(event.getPlayer());
        Session.getSession(event.getPlayer()).setMetadata("last_hub_server", new AtomicReference<MiniLobby>(null));
    }

    /**
     * Resets the player to adventure mode with an empty inventory, then fills the hot bar:
     * settings at slot 8, the donate command at slot 0 and the effects GUI at slot 6.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onLOW(final PlayerJoinEvent event) {
        event.getPlayer().setGameMode(GameMode.ADVENTURE);
        event.getPlayer().getInventory().clear();

        Session session = Session.getSession(event.getPlayer());
        HotBar hotBar = session.getHotBar();

        ChatComponent.sendHubWelcomeMessage(session);

        HotItemOpenGui mainItemOpenGui = new HotItemOpenGui(hotBar, MaterialUtils.getMaterial("REDSTONE"), "main_item.settings", 8, "settings");
        hotBar.addItem(mainItemOpenGui).setTranslate(true);

        // Stored so that onSkinUpdate can find this settings item and replace it.
        session.setMetadata("main_item.profile", mainItemOpenGui);

        hotBar.addItem(new HotItemCommand(hotBar, new ItemStack(MaterialUtils.getMaterial("EMERALD")),"main_item.donate", 0, "/donate")).setTranslate(true);
        hotBar.addItem(new HotItemOpenGui(hotBar, new ItemStack(MaterialUtils.getMaterial("TOTEM_OF_UNDYING")), "main_item.effects", 6, "lobby_effect")
                .setTranslate(true));
    }

    /**
     * HIGH runs after the LOW handlers, so the hot bar and the "last_hub_server" marker are in
     * place before the last-server lookup starts.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onHIGH(final PlayerJoinEvent event) {
        Session session = Session.getSession(event.getPlayer());

        teleportToLastServer(session);

        specialStatusService.broadcast(session, "join_hub");
    }

    /**
     * Inside runOnWatchingChunk, it removes the current settings item and adds a skull item in its
     * place, still at slot 8 and still opening "settings". The new skin texture is applied only
     * when skin data is present.
     */
    @EventHandler
    public void onSkinUpdate(SkinUpdateEvent e) {
        Session session = e.getSession();
        HotBar hotBar = session.getHotBar();
        playerChunkService.runOnWatchingChunk(session, () -> {
            if (session.hasMetadata("main_item.profile")) {
                HotItemOpenGui mainItem = session.getMetadata("main_item.profile");
                hotBar.removeHotItem(mainItem);
            }
            ItemStack itemStack = new ItemStack(MaterialUtils.getMaterial("SKULL_ITEM"), 1, (short) 3);
            if (e.getSkinData() != null) {
                NMS.getManager().setSkinHead(itemStack, e.getSkinData().getValue());
            }
            HotItemOpenGui mainItem = new HotItemOpenGui(hotBar, itemStack, "main_item.settings", 8, "settings");
            session.setMetadata("main_item.profile", mainItem);
            hotBar.addItem(mainItem).setTranslate(true);
        });
    }

    /**
     * The lobby is stored even when its region is missing. A missing region is created as a cube
     * spanning one block from the default location and registered, so that region lookups find it,
     * and a warning asks for it to be configured.
     */
    public void registerLobby(MiniLobby miniLobby) {
        lobbies.put(miniLobby.getServerName(), miniLobby);

        ConfigurableRegion region = regionService.getRegion(miniLobby.getRegionName());
        if (region == null) {
            Location loc = LocationUtils.getDefaultLocation();

            region = new ConfigurableRegion(regionService.getConfig(), miniLobby.getRegionName());
            region.setType(RegionType.CUBE);
            region.setPoints(new Location[]{loc, loc.clone().add(1, 1, 1)});
            regionService.registerRegion(region);
            log.warning("У мини-лобби " + miniLobby.getServerName() + " не было региона '" + miniLobby.getRegionName() + "', он был создан автоматически, настройте его.");
        }
    }

    /**
     * Entering the region of a registered lobby joins that lobby; any other region is ignored.
     */
    @EventHandler
    public void onPlayerJoinRegionEvent(PlayerJoinRegionEvent event) {
        MiniLobby miniLobby = getLobbyByRegion(event.getRegion());
        if (miniLobby != null) {
            join(event.getSession(), miniLobby);
        }
    }

    /**
     * Resolves the lobby for the player's stored last server and hands it to the consumer on the
     * main thread through BukkitUtils.primaryThread. The loader queries LastServerService inside
     * AsyncScheduler. An unknown server id falls back to "hub_all", and the result can still be
     * null when no lobby matches. checkUpdateLastServer reads "db_minilobby" back as the stored
     * lobby.
     */
    public void getQuitLobby(Session session, Consumer<MiniLobby> consumer) {
        session.getMetadata("db_minilobby", BukkitUtils.primaryThread(consumer), load -> AsyncScheduler.run(() -> {
            int lastServerId = lastServerService.getLastServer(session.getId());
            String result = "hub_all";
            BukkitServer server = serverService.getServer(lastServerId);
            if (server != null) result = server.getName();

            MiniLobby lobby = getLobby(result);

            load.accept(lobby);
        }));
    }

    /**
     * The broadcast goes out first, then the last lobby is saved if it changed.
     */
    @EventHandler
    public void on(PlayerQuitEvent event) {
        Session session = Session.getSession(event.getPlayer());
        specialStatusService.broadcast(session, "quit_hub");
        checkUpdateLastServer(session);
    }

    /**
     * Writes only when a lobby was entered during this visit and it differs from the one loaded
     * from storage. The server is resolved by name or group, and nothing is saved if none matches.
     * For example, if the loaded lobby is the hub and the player walked into the build battle
     * region, the build battle lobby's server id is saved asynchronously on quit.
     */
    private void checkUpdateLastServer(Session session) {
        MiniLobby update = session.removeMetadata("quit_minilobby");
        MiniLobby db = session.getMetadata("db_minilobby");
        if (update != null && !Objects.equals(update, db)) {
            BukkitServer server = serverService.getByNameOrGroup(update.getServerName());
            if (server != null) {
                log.info("update last server " + (db == null ? null : db.getServerName()) + " -> " + update.getServerName());
                AsyncScheduler.run(() -> lastServerService.setLastServer(session.getId(), server.getId()));
            }
        }
    }

    /**
     * Acts only when the region left is the current lobby's region. The new lobby is searched
     * among the regions at the destination. If none matches, join receives null: the player leaves
     * the old lobby without entering a new one, or, before the last lobby has loaded, null is
     * recorded instead.
     */
    @EventHandler
    public void onPlayerQuitRegionEvent(PlayerQuitRegionEvent event) {
        MiniLobby miniLobby = event.getSession().getMetadata("lobby_hub");
        if (miniLobby != null && Objects.equals(regionService.getRegion(miniLobby.getRegionName()), event.getRegion())) {
            MiniLobby lobbyByRegion = getLobbyByRegion(regionService.getRegions(event.getTo()));
            join(event.getSession(), lobbyByRegion);
        }
    }

    /**
     * Linear scan over a HashMap, so if several lobbies share a region, which one is returned is
     * not fixed.
     */
    private MiniLobby getLobbyByRegion(Region region) {
        for (MiniLobby miniLobby : lobbies.values()) {
            if (Objects.equals(region, regionService.getRegion(miniLobby.getRegionName()))) return miniLobby;
        }
        return null;
    }

    /**
     * Returns the first lobby whose region appears in the list; a null list or no match gives
     * null.
     */
    private MiniLobby getLobbyByRegion(List<Region> regions) {
        if (regions == null) return null;
        for (MiniLobby miniLobby : lobbies.values()) {
            Region region = regionService.getRegion(miniLobby.getRegionName());
            if (region != null && regions.contains(region)) return miniLobby;
        }
        return null;
    }

    /**
     * While "last_hub_server" is present, only the reference is updated and no hooks run.
     * Otherwise the previous lobby gets onQuit. A non-null new lobby is then stored as
     * "quit_minilobby" (read on quit) and "lobby_hub" (the current lobby) before its onJoin runs.
     * Passing the current lobby again makes it quit and rejoin.
     */
    private void join(Session session, MiniLobby miniLobby) {
        AtomicReference<MiniLobby> data = session.getMetadata("last_hub_server");
        if (data != null) {
            data.set(miniLobby);
        } else {
            MiniLobby back = session.removeMetadata("lobby_hub");
            if (back != null) back.onQuit(session);

            if (miniLobby != null) {
                session.setMetadata("quit_minilobby", miniLobby);

                session.setMetadata("lobby_hub", miniLobby);

                miniLobby.onJoin(session);
            }
        }
    }

    /**
     * Runs at MONITOR priority so it sees the final amount. Only "gold" changes update the
     * sidebar, and null sessions and sessions without that sidebar entry are skipped.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void on(final CoinsChangeEvent event) {
        Session session = Session.getSession(event.getPlayerId());

        if (session != null && event.getCoinsName().equals("gold")) {
            final DisplaysValue value = session.getMetadata("sidebar.gold_coins");
            if (value != null) {
                value.setValueInt(event.getNewCoins());
            }
        }
    }

    @Subscribe
    public void on(PermissionPlayerChangeEvent event) {
        Session session = Session.getSession(event.getPlayerId());
        if (session != null) {
            updateRank(session);
        }
    }

    /**
     * Prefixes longer than two characters are shown as they are. For example, a two-character
     * prefix shows the "не_куплен" translation in the player's language instead.
     */
    private void updateRank(Session session) {
        DisplaysValue value = session.getMetadata("sidebar_rank");
        if (value != null) {
            String prefix = session.getPrefix();
            value.setValue(prefix.length() > 2 ? prefix : Message.getTranslation("не_куплен", session.getLang()));
        }
    }

    /**
     * Updates the in-memory map and also saves the location under "servers.<name>", so onEnable
     * loads it again after a restart or reload.
     */
    public void setSpawnLocation(String serverName, Location location) {
        spawns.put(serverName, location);

        getConfig().setAndSave("servers." + serverName, location);
    }

    /**
     * When a spawn exists for the server or its group, it teleports just as teleportHub does, with
     * the 3-block threshold and a random offset. Without one, a PlayerConnectPacket naming this
     * player and the server is published on Redis from an async task.
     */
    public void teleportOrConnect(Session session, BukkitServer type) {
        Location loc = getSpawn(type.getName());
        if (loc == null) {
            PlayerConnectPacket playerConnectPacket = new PlayerConnectPacket(IntSets.singleton(session.getId()), Collections.singleton(type.getName()));
            AsyncScheduler.run(() -> Redis.getJedis().publish(PlayerConnectPacket.CHANNEL, playerConnectPacket.serialize()));
        } else {
            if (session.getPlayer().getLocation().distance(loc) > 3) {
                log.info("#2 Телепортируем игрока " + session.getName() + " в лобби " + type.getName() + " ("
                        + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ() + ")");
                session.getPlayer().teleport(LocationUtils.addRandomOffset(loc));
            }
        }
    }

    /**
     * Removes the drops of every entity that dies.
     */
    @EventHandler
    public void onEntityDeath(EntityDeathEvent e) {
        e.getDrops().clear();
    }

    /**
     * Weather changes, and thunder changes below, are always cancelled.
     */
    @EventHandler
    public void onWeatherChange(WeatherChangeEvent e) {
        e.setCancelled(true);
    }

    @EventHandler
    public void onThunderChange(ThunderChangeEvent e) {
        e.setCancelled(true);
    }

    public SpecialStatusService getSpecialStatusService() {
        return specialStatusService;
    }

    public GuiService getGuiService() {
        return guiService;
    }

    public ClickEventService getClickEventService() {
        return clickEventService;
    }

    public PlayerChunkService getPlayerChunkService() {
        return playerChunkService;
    }

    public DefaultRegionService getRegionService() {
        return regionService;
    }

    public LastServerService getLastServerService() {
        return lastServerService;
    }

    public ExperienceService getExperienceService() {
        return experienceService;
    }

    public ServersSelectorService getServersSelectorService() {
        return serversSelectorService;
    }

    public CoinsService getCoinsService() {
        return coinsService;
    }

    public BukkitServerService getServerService() {
        return serverService;
    }

    public StatisticService getStatisticService() {
        return statisticService;
    }

    /**
     * Returns the live map, so changes made by callers affect getLobby and the region lookups.
     */
    public Map<String, MiniLobby> getLobbies() {
        return lobbies;
    }

    public Map<String, Location> getSpawns() {
        return spawns;
    }

    public MiniLobbyHub getLobbyHub() {
        return lobbyHub;
    }

    public static HubService getInstance() {
        return instance;
    }
}
