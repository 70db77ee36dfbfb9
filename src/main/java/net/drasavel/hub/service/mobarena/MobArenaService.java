/*
 * Runs a single mob arena: loads its locations, per-permission wave limits and a skull item from
 * the "mob-arena" config, holds the current MobArena and passes Bukkit events to it. onInit stores
 * the static instance, registers two GUI menus, starts a once-a-minute cleanup and then calls
 * onEnable. onEnable can run again, from afterConfigReload, and each time it stops the old arena
 * and builds a new one. The event handlers check the arena's player data and entity list: clicks
 * on the configured blocks join or quit, and arena mobs cannot teleport, burn from non-entity
 * sources, change blocks or split. Deaths of arena mobs count kills and start the next wave once
 * none are left.
 */
package net.drasavel.hub.service.mobarena;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.content.ContentService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.bukkit.service.gamesystems.parkour.ParkourService;
import net.drasavel.bukkit.service.marketing.automessage.AutoMessageService;
import net.drasavel.bukkit.service.messaging.locale.LocaleService;
import net.drasavel.bukkit.service.player.god.GodService;
import net.drasavel.bukkit.service.player.permission.BukkitPermissionService;
import net.drasavel.bukkit.service.player.permission.PermissionMap;
import net.drasavel.bukkit.service.utils.myevents.EntityDamageByEntityMyEvent;
import net.drasavel.bukkit.service.utils.playeffect.PlayEffectService;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.core.api.PlayerLoggerService;
import net.drasavel.hub.service.mobarena.gui.ability.IndividualGuiMenuMobArenaAbility;
import net.drasavel.hub.service.mobarena.gui.mobarenastarter.IndividualGuiMenuMobArenaStarter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityTeleportEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.entity.SlimeSplitEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MobArenaService extends BukkitConfigurableService implements Listener {
    private final static Logger log = Logger.getLogger(MobArenaService.class.getName());

    /**
     * joinclick and quitclick are compared with the locations of right-clicked blocks; join and
     * quit come from the "join" and "end" keys and are only exposed through getters here.
     */
    public Location joinclick, quitclick, join, quit;
    /**
     * Final, so onEnable clears and refills it; a reference taken from getMaxJoinWaves stays the
     * same object across reloads.
     */
    public final PermissionMap<Integer> maxJoinWaves = new PermissionMap<>();
    /**
     * Wave.spawnEntities picks a random element, so this list must hold at least one location when
     * a wave spawns, because Random.nextInt(0) throws.
     */
    public List<Location> spawns;

    /**
     * Set in onInit; Wave and PlayerDataMobArena constructors read the services through it.
     */
    private static MobArenaService instance;
    @Autowired()
    private ContentService contentService;
    @Autowired()
    private GuiService guiService;
    @Autowired
    private PlayerLoggerService playerLoggerService;
    @Autowired
    private ParkourService parkourService;
    @Autowired
    private PlayEffectService playEffectService;
    @Autowired
    private BukkitPermissionService permissionService;
    @Autowired
    private LocaleService localeService;
    @Autowired
    private GodService godService;
    @Autowired
    private AutoMessageService autoMessageService;
    /**
     * The arena every handler acts on; replaced on each onEnable. Only the minute timer checks it
     * for null, so the handlers assume onInit has run.
     */
    private MobArena current;

    /**
     * True while onProjectile launches the extra arrows of one shot.
     */
    private boolean launchingExtraArrows;
    /**
     * Bukkit skull built from the config "head" texture value; PlayerDataMobArena.start gives it
     * to each starting player.
     */
    private ItemStack headGrinch_1_16;
    /**
     * Server-internal copy of headGrinch_1_16, rebuilt together with it in headUpdate.
     */
    private net.minecraft.server.v1_16_R1.ItemStack headGrinch;


    /**
     * The config is reloaded before onEnable reads it, and the kit-select GUI is reloaded only
     * after the new arena exists.
     */
    @Override
    public void afterConfigReload() {
        getConfig().reload();
        onEnable();
        guiService.reloadGui("mob_select_kit");
    }

    public String getConfigName() {
        return "mob-arena";
    }

    @PostConstruct
    public void onInit() {
        // Set before anything else so getInstance already returns this service when later steps
        // build objects that call it.
        instance = this;
        // Each factory builds a new menu object for the given key and session.
        guiService.registerGui("mob_select_kit", (key, session) -> new IndividualGuiMenuMobArenaStarter(key, session));
        guiService.registerGui("mob_select_perk", (key, session) -> new IndividualGuiMenuMobArenaAbility(key, session));

        // Once a minute, drop players whose sessions are no longer active
        Bukkit.getScheduler().runTaskTimer(LibsPlugin.getInstance(), () -> {
            if (current != null) {
                // Inactive sessions are gathered into a separate list first, so quit is never
                // called while the stream is still walking getPlayers.
                List<Session> remove = current.getPlayers().stream()
                        .map(PlayerDataMobArena::getSession)
                        .filter(session -> !session.isActive())
                        .collect(Collectors.toList());
                if (!remove.isEmpty()) {
                    remove.forEach(r -> current.quit(r, MobArena.ExitCause.QUIT_EVENT));
                }
            }
        }, 1200, 1200);

        // Runs last, after the GUIs are registered and the timer is scheduled.
        onEnable();
    }

    /**
     * For each key, a default is written if the key is missing and then the value is read. The
     * running arena is replaced only at the end, after all locations and limits are loaded.
     */
    public void onEnable() {
        BukkitConfig config = getConfig();

        headUpdate(config);

        // Default for missing location keys: the origin of the first loaded world, so at least one
        // world must be loaded.
        Location location = new Location(Bukkit.getWorlds().get(0), 0, 0, 0);

        // Spawns are stored as a string list through BukkitConfig.toString, while the other
        // locations are stored as Location values.
        config.setIfNotExist("spawns", Collections.singletonList(BukkitConfig.toString(location)));
        spawns = config.getLocationList("spawns");

        // The "end-click" key below feeds quitclick, and "end" feeds quit.
        config.setIfNotExist("join-click", location);
        joinclick = config.getLocation("join-click");

        config.setIfNotExist("end-click", location);
        quitclick = config.getLocation("end-click");

        config.setIfNotExist("join", location);
        join = config.getLocation("join");

        config.setIfNotExist("end", location);
        quit = config.getLocation("end");

        // Written to the config only when "max-join-waves" is absent; the map is cleared first so
        // entries removed from the config do not survive a reload.
        List<String> mJoinWaves = new LinkedList<>();
        mJoinWaves.add("default:1");
        mJoinWaves.add("test-permission:4");

        config.setIfNotExist("max-join-waves", mJoinWaves);
        maxJoinWaves.clear();
        // If reading fails, the error is logged and the two built-in entries above are parsed
        // instead.
        try {
            mJoinWaves = config.getStringList("max-join-waves");
        } catch (Exception e) {
            log.severe("Ошибка при загрузке максимальной волны на моб арене. Неверные значения");
        }

        for (String perm : mJoinWaves) {
            // Entry format is key:integer. Text before the first ':' is the key and the second
            // part is parsed as the wave number.
            // An entry of another form is logged and skipped.
            String[] values = perm.split(":");
            try {
                // Example: "vip:3" stores vip → 3; "a:2:9" stores a → 2; "vip" alone throws on
                // values[1], and "vip:x" fails Integer.valueOf; both are logged and skipped.
                maxJoinWaves.put(values[0], Integer.valueOf(values[1]));
            } catch (Exception e) {
                log.severe("Ошибка при загрузке максимальной волны на моб арене. Неверные значения");
            }
        }

        // The old arena is stopped before the reference is overwritten, because nothing here can
        // reach it after that.
        if (current != null) {
            current.stop();
        }
        // The "mob-arena." prefix is the path under which MobArena reads its own settings.
        current = new MobArena(config, "mob-arena.");
    }

    /**
     * The texture value is written as a default only if "head" is missing. The server-internal
     * copy is made after the Bukkit skull so both hold the same value.
     */
    public void headUpdate(BukkitConfig config) {
        config.setIfNotExist("head", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTljODlhODg5YzRiYjQyMWVhOWM1NmNiZWFlN2FmMWU2ZDg1ZjRmYWZmMzRhY2JhNzJlMWE4ZDVjNDExNmE4In19fQ==");
        headGrinch_1_16 = ItemStackUtils.createSkinSkullByValue(config.getString("head"));

        headGrinch = net.minecraft.server.v1_16_R1.ItemStack.fromBukkitCopy(headGrinch_1_16);
    }

    /**
     * Stops the arena, then unregisters the content registered under each kit's permission.
     */
    @PreDestroy
    public void onDisable() {
        current.stop();
        current.getKits().forEach(kit -> contentService.unregisterContent(kit.getPerm()));
    }

    /**
     * Location.equals compares world, exact coordinates, yaw and pitch. A clicked block's location
     * has whole-number coordinates and zero yaw and pitch, so the configured click locations must
     * match that form.
     */
    @EventHandler
    public void onPlayerInteractEvent(PlayerInteractEvent event) {
        if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            Location loc = event.getClickedBlock().getLocation();
            Player player = event.getPlayer();
            if (loc.equals(joinclick)) {
                current.join(player);
            } else if (loc.equals(quitclick)) {
                current.quit(player, MobArena.ExitCause.LEAVE_BUTTON);
            }
        }

        // While a game runs, any sword, axe or bow used in an interaction has its durability reset
        // to 0, so it never wears out.
        if (event.hasItem() && getCurrent().isGameNow()) {
            Material material = event.getItem().getData().getItemType();
            if (MaterialUtils.isSword(material) || MaterialUtils.isAxe(material) || material == MaterialUtils.getMaterial("BOW")) {
                event.getItem().setDurability((short) 0);
            }
        }
    }

    public MobArena getCurrent() {
        return current;
    }

    /**
     * A player with arena data who has not yet joined takes no damage. Otherwise, when a player
     * deals damage, a hit on an arena mob is cancelled if that player has no arena data. The else
     * means the second check is skipped whenever the target is a player.
     */
    @EventHandler
    public void onEntityDamageByEntityEvent(EntityDamageByEntityMyEvent event) {
        if (event.getEntity().getType().equals(EntityType.PLAYER)) {
            Player player = (Player) event.getEntity();
            PlayerDataMobArena data = current.getPlayerData(player);
            if (data != null && !data.isJoin()) {
                event.setCancelled(true);
            }
        } else if (event.getDamager().getType().equals(EntityType.PLAYER)) {
            PlayerDataMobArena playerDataMobArena = current.getPlayerData((Player) event.getDamager());
            if (current.getEntities().contains(event.getEntity()) && playerDataMobArena == null) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * Tagged slimes split into zero children, so each spawned slime counts once in the arena's
     * entity list.
     */
    @EventHandler
    public void onSpawnSplit(SlimeSplitEvent event) {
        if (event.getEntity().hasMetadata("mobarena")) {
            event.setCount(0);
        }
    }

    /**
     * Health minus final damage at or below zero means the hit would kill. Example: health 4,
     * final damage 5 gives -1, so the player quits with NORMAL_FINISH and the damage is cancelled,
     * and the death never happens.
     */
    @EventHandler
    public void onEntityDamageEvent(EntityDamageEvent event) {
        if (event.getEntity().getType().equals(EntityType.PLAYER)) {
            Player player = (Player) event.getEntity();
            if (player.getHealth() - event.getFinalDamage() <= 0 && current.getPlayerData(player) != null) {
                log.info("Игрок погиб на моб-арене: " + player);
                current.quit(player, MobArena.ExitCause.NORMAL_FINISH);
                event.setCancelled(true);
            }
        }
    }

    public void quit(Player player, MobArena.ExitCause cause) {
        current.quit(player, cause);
    }

    /**
     * The kill goes to the killer only when the killer has arena data. The mob is removed before
     * the size check, so the last mob's death (1 left → 0) starts nextWave. XP and drops are
     * cleared for every arena mob.
     */
    @EventHandler
    public void onEntityDeathEvent(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (current.getEntities().contains(entity)) {
            if (entity.getKiller() != null && entity.getKiller().getType().equals(EntityType.PLAYER)) {
                PlayerDataMobArena playerData = current.getPlayerData((Player) entity.getKiller());
                if (playerData != null) {
                    playerData.addKill();
                    current.updateSideScore(playerData);
                }
            }

            current.getEntities().remove(entity);
            if (current.getEntities().size() == 0) {
                current.nextWave();
            }
            event.setDroppedExp(0);
            event.getDrops().clear();
        }
    }

    @EventHandler
    public void onPlayerQuitEvent(PlayerQuitEvent event) {
        // saveData is called only when current.quit returns true.
        if (current.quit(event.getPlayer(), MobArena.ExitCause.QUIT_EVENT)) {
            event.getPlayer().saveData();
        }
    }

    /**
     * Arena players cannot drop items; the cancelled drop's Item entity is still recorded in the
     * arena's getItemsDrop list.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerDropItemEvent(PlayerDropItemEvent event) {
        if (current.getPlayerData(event.getPlayer()) != null) {
            event.setCancelled(true);
            current.getItemsDrop().add(event.getItemDrop());
        }
    }

    /**
     * Runs last, at MONITOR priority, and skips pickups already cancelled; it blocks pickups for
     * any player whose session has "mobarena" metadata.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerPickupItemEventMonitor(EntityPickupItemEvent event) {
        if (event.getEntityType().equals(EntityType.PLAYER) && Session.getSession((Player) event.getEntity()).hasMetadata("mobarena")) {
            event.setCancelled(true);
        }
    }

    /**
     * An egg that spawns within 0.5 × 1 × 0.5 blocks of a chicken is cancelled when that chicken
     * is an arena mob. Only the first Chicken found is checked.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onItemSpawn(ItemSpawnEvent event) {
        if (event.getEntity().getItemStack().getType().equals(MaterialUtils.getMaterial("EGG"))) {
            Entity chicken = event.getEntity().getNearbyEntities(0.5, 1, 0.5).stream()
                    .filter(entity -> entity instanceof Chicken)
                    .findFirst()
                    .orElse(null);
            if (chicken != null && current.getEntities().contains(chicken)) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * Loops over a copy, so quit is not called while the loop walks getPlayers. Any teleport that
     * is not cancelled ends the game with NORMAL_FINISH for a player whose session has "mobarena"
     * metadata.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerTeleportEvent(PlayerTeleportEvent event) {
        List<PlayerDataMobArena> playerList = new ArrayList<>(current.getPlayers());
        for (PlayerDataMobArena data : playerList) {
            Player player = data.getPlayer();
            if (player.equals(event.getPlayer())) {
                if (Session.getSession(player).hasMetadata("mobarena")) {
                    quit(player, MobArena.ExitCause.NORMAL_FINISH);
                }
            }
        }
    }

    /**
     * Arena mobs stay where they spawned or walked and cannot teleport.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityTeleportEvent(EntityTeleportEvent event) {
        if (current.getEntities().contains(event.getEntity())) {
            event.setCancelled(true);
        }
    }

    /**
     * Only combustion not caused by an entity is cancelled, for example sunlight or a burning
     * block; fire from an entity still sets arena mobs alight.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityCombustEvent(EntityCombustEvent event) {
        if (current.getEntities().contains(event.getEntity()) && !(event instanceof EntityCombustByEntityEvent)) {
            event.setCancelled(true);
        }
    }

    /**
     * Arena mobs cannot change blocks.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityChangeBlockEvent(EntityChangeBlockEvent event) {
        if (current.getEntities().contains(event.getEntity())) {
            event.setCancelled(true);
        }
    }

    /**
     * Applies to every snowball hit on the server, not only inside the arena.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityDamageBySnowball(EntityDamageByEntityEvent event) {
        if (event.getDamager().getType() == EntityType.SNOWBALL) {
            event.setDamage(3);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onProjectile(ProjectileLaunchEvent event) {
        ProjectileSource projectileSource = event.getEntity().getShooter();
        // The extra arrows raise this event too; they bring no extra arrows of their own.
        if (projectileSource instanceof Player && !launchingExtraArrows) {
            Player player = (Player) projectileSource;
            // The fire resistance amplifier decides how many extra arrows are fired per shot
            if (player.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE)) {
                // Set before the extra launches because each launchProjectile call enters this
                // handler again. Without it, each extra arrow would launch more arrows. Amplifier
                // 1 adds one arrow at 0.9 of the shot's velocity, amplifier 2 adds arrows at 0.9
                // and 0.8, and any other amplifier adds none.
                launchingExtraArrows = true;
                if (player.getPotionEffect(PotionEffectType.FIRE_RESISTANCE).getAmplifier() == 1) {
                    Projectile projectile = event.getEntity().getShooter().launchProjectile(Arrow.class);
                    projectile.setVelocity(event.getEntity().getVelocity().multiply(0.9));
                } else if (player.getPotionEffect(PotionEffectType.FIRE_RESISTANCE).getAmplifier() == 2) {
                    Projectile projectile = event.getEntity().getShooter().launchProjectile(Arrow.class);
                    projectile.setVelocity(event.getEntity().getVelocity().multiply(0.9));
                    Projectile projectile2 = event.getEntity().getShooter().launchProjectile(Arrow.class);
                    projectile2.setVelocity(event.getEntity().getVelocity().multiply(0.8));
                }
                launchingExtraArrows = false;
            }
        }
    }

    public Location getJoinclick() {
        return joinclick;
    }

    public Location getQuitclick() {
        return quitclick;
    }

    public Location getJoin() {
        return join;
    }

    public Location getQuit() {
        return quit;
    }

    public PermissionMap<Integer> getMaxJoinWaves() {
        return maxJoinWaves;
    }

    public List<Location> getSpawns() {
        return spawns;
    }

    public ContentService getContentService() {
        return contentService;
    }

    public GuiService getGuiService() {
        return guiService;
    }

    public PlayerLoggerService getPlayerLoggerService() {
        return playerLoggerService;
    }

    public ParkourService getParkourService() {
        return parkourService;
    }

    public PlayEffectService getPlayEffectService() {
        return playEffectService;
    }

    public BukkitPermissionService getPermissionService() {
        return permissionService;
    }

    public LocaleService getLocaleService() {
        return localeService;
    }

    public GodService getGodService() {
        return godService;
    }

    public AutoMessageService getAutoMessageService() {
        return autoMessageService;
    }

    /**
     * Null until onInit has run.
     */
    public static MobArenaService getInstance() {
        return instance;
    }

    public ItemStack getHeadGrinch_1_16() {
        return headGrinch_1_16;
    }

    public void setHeadGrinch_1_16(ItemStack headGrinch_1_16) {
        this.headGrinch_1_16 = headGrinch_1_16;
    }

    public net.minecraft.server.v1_16_R1.ItemStack getHeadGrinch() {
        return headGrinch;
    }
}
