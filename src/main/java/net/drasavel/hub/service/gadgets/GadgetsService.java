/*
 * Spring service that creates the gadgets, tracks the daily random gadget and routes hub inventory
 * clicks to each player's GadgetSession. onEnable publishes the static instance, builds one Gadget
 * per GadgetType, then schedules a daily job. On the hub server that job picks the random gadget
 * and writes its material name to Redis. On other servers it reads that name back. Per-player
 * state is kept in session metadata: onJoin attaches a GadgetSession, and clicks and parkour
 * starts read it back.
 */
package net.drasavel.hub.service.gadgets;

import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.bukkit.service.gamesystems.parkour.ParkourStartEvent;
import net.drasavel.bukkit.service.utils.midiplayer.MidiPlayerService;
import net.drasavel.bukkit.util.BukkitUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.BukkitServerService;
import net.drasavel.core.api.Redis;
import net.drasavel.core.api.ServerUtils;

import org.apache.commons.lang.math.RandomUtils;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import redis.clients.jedis.Response;

import ua.lokha.jediswrapper.JedisPipeline;

/**
 * Учтите, что все очень сильно связано с HotBar.
 * Слот 17 - случайный гаджет.
 * on(ParkourStartEvent) отключает гаджет при паркуре.
 **/

@Service
public class GadgetsService extends BukkitConfigurableService implements Listener {

    /**
     * Set in onEnable; Gadget constructors and GadgetSession reach the service through it, so it
     * is null before startup.
     */
    private static GadgetsService instance;

    /**
     * Volatile because the async Redis tasks write it while main-thread code reads it; it is null
     * until the first pick or read finishes.
     */
    private volatile GadgetType randomGadget;

    @Autowired
    private BukkitServerService serverService;

    @Autowired
    private GuiService guiService;

    @Autowired
    private CoinsService coinsService;

    @Autowired
    private MidiPlayerService midiPlayerService;

    /**
     * Repeats the startup path: every gadget is rebuilt, so slots are re-read from config, and the
     * daily job is scheduled again.
     */
    @Override
    public void afterConfigReload() {
        this.onDisable();
        this.onEnable();
    }

    @PostConstruct
    public void onEnable() {
        // This must come before the init loop, because each Gadget constructor reads the config
        // through getInstance().
        instance = this;
        for (GadgetType gadgetType : GadgetType.values) {
            gadgetType.init();
        }
        // раз в сутки хаб выбирает случайный гаджет, остальные серверы читают его из Redis
        Scheduler.timer(() -> {
            if (ServerUtils.CURRENT_SERVER_NAME.equalsIgnoreCase("hub")) {
                AsyncScheduler.run(() -> {
                    try (JedisPipeline pipeline = Redis.getJedis().pipelined()) {
                        // nextInt(n) gives 0 to n-1, so with 11 types any index from 0 to 10 can
                        // be chosen.
                        Gadget randomGadget = GadgetType.values()[RandomUtils.nextInt(GadgetType.values().length)].getGadget();
                        // The material name is stored rather than the type name, so readers
                        // resolve it with getGadget(Material).
                        pipeline.set("gadget.random", randomGadget.getItemStack().getType().name());
                        this.randomGadget = randomGadget.getType();
                    }
                });
            } else {
                // The five-minute delay gives the hub time to write its pick before other servers
                // read it.
                AsyncScheduler.later(() -> {
                    try (JedisPipeline pipeline = Redis.getJedis().pipelined()) {
                        Response<String> response = pipeline.get("gadget.random");
                        pipeline.sync();
                        // Example: if the hub stored the railgun item's material, matchMaterial
                        // returns it and getGadget finds RAILGUN.
                        randomGadget = this.getGadget(Material.matchMaterial(response.get())).getType();
                    }
                }, 5, TimeUnit.MINUTES);
            }
        }, 0, 24, TimeUnit.HOURS);
    }

    @PreDestroy
    public void onDisable() {
        BukkitUtils.disablePackage(this);
    }

    public GadgetType getActiveGadget(Session session) {
        return session.getMetadata("gadgets.active_gadget");
    }

    public GadgetSession getGadgetUser(Session session) {
        return session.getMetadata("gadget_session");
    }

    @EventHandler
    public void on(ParkourStartEvent event) {
        Session session = event.getSession();
        // Reads the gadgets.active_gadget metadata that Gadget.select wrote.
        GadgetType activeGadget = this.getActiveGadget(session);

        if (activeGadget != null) {
            activeGadget.getGadget().deselect(session);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Session user = Session.getSession(event.getPlayer());
        // init stores the session under gadget_session, which getGadgetUser and Gadget.select read
        // back.
        GadgetSession gadgetSession = new GadgetSession(user);
        gadgetSession.init();
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Clicks on the player-inventory row 9 to 17 are cancelled. click gets the slot of the
        // player's inventory, which is also the hot bar's slot while a menu is open above it.
        if (event.getClickedInventory() != null && event.getClickedInventory().getType().equals(InventoryType.PLAYER) && event.getSlot() >= 9 && event.getSlot() <= 17) {
            event.setCancelled(true);
            // Relies on onJoin having attached a GadgetSession to this player.
            getGadgetUser(Session.getSession((Player) event.getWhoClicked())).click(event.getSlot());
        }
    }

    /**
     * A linear scan that returns the first type whose item uses this material, or null when none
     * does.
     */
    public Gadget getGadget(Material material) {
        for (GadgetType gadgetType : GadgetType.values) {
            if (gadgetType.getGadget().getItemStack().getType() == material) {
                return gadgetType.getGadget();
            }
        }
        return null;
    }

    public GadgetType getRandomGadget() {
        return randomGadget;
    }

    public BukkitServerService getServerService() {
        return serverService;
    }

    public GuiService getGuiService() {
        return guiService;
    }

    public CoinsService getCoinsService() {
        return coinsService;
    }

    public MidiPlayerService getMidiPlayerService() {
        return midiPlayerService;
    }

    public static GadgetsService getInstance() {
        return instance;
    }

}
