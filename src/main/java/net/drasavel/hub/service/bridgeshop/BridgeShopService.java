/*
 * Loads the bridge cage catalog and wires up the cage shop. onInit stores the singleton and
 * registers a ProtocolLib map-packet adapter, the mini lobby, the shop GUI and the command, then
 * calls onEnable. onEnable rebuilds the cage list from bridge_cages rows, each with a PNG from the
 * plugin's bridge_shop folder. Previews work with GuiItemCage: session metadata "bridge-preview"
 * holds the cage's map id, the image is sent under the random magic id, and the adapter rewrites
 * that id while dropping the server's own packets for the map. getBridgesUser provides a session's
 * BridgePlayer, loading it off the main thread.
 */
package net.drasavel.hub.service.bridgeshop;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.imageio.ImageIO;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.coins.CoinsChangeEvent;
import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.bukkit.service.player.sidebar.DisplaysValue;
import net.drasavel.bukkit.service.utils.imagemaps.maps.ImageData;
import net.drasavel.bukkit.util.BukkitUtils;
import net.drasavel.bukkit.util.WorldUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.ReloadableService;
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.StatisticService;
import net.drasavel.core.util.MyObject;
import net.drasavel.hub.HubPlugin;
import net.drasavel.hub.service.hub.HubService;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.jooq.Record;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BridgeShopService implements ReloadableService, Listener {
    private static final Logger log = Logger.getLogger(BridgeShopService.class.getName());
    /**
     * Set in onInit and read statically by BridgePlayer, GuiItemCage and the shop menu; it is null
     * before the bean is constructed.
     */
    private static BridgeShopService instance;

    @Autowired
    private CoinsService coinsService;
    @Autowired
    private StatisticService statisticService;
    @Autowired
    private GuiService guiService;
    @Autowired
    private HubService hubService;

    /**
     * onEnable refills this list in place, and getBridgeCages returns this same list.
     */
    private final List<BridgeCage> bridgeCages = new ArrayList<>();
    /**
     * Random id in the range 0 to Integer.MAX_VALUE - 1, chosen once per service instance; preview
     * images are sent under it and then redirected.
     */
    private final int magic = new Random().nextInt(Integer.MAX_VALUE);

    @PostConstruct
    public void onInit() {
        instance = this;

        // While previewing, drop the real map's packets and redirect the image sent under the magic id to the preview map
        BukkitUtils.registerPacketAdapter(new PacketAdapter(LibsPlugin.getInstance(), PacketType.Play.Server.MAP) {
            @Override
            public void onPacketSending(PacketEvent event) {
                Session session = Session.getSession(event.getPlayer());

                if (session != null) {
                    if (session.hasMetadata("bridge-preview")) {
                        int mapId = session.getMetadata("bridge-preview");

                        PacketContainer packet = event.getPacket();

                        StructureModifier<Integer> integers = packet.getIntegers();

                        // The first integer field of the map packet is the map id.
                        Integer read = integers.read(0);

                        if (read == mapId) {
                            // Dropping the server's packets for the preview map keeps them from
                            // painting over the cage image.
                            event.setCancelled(true);
                        } else if (read == magic) {
                            // Redirecting the packet makes the client draw the cage image on the
                            // map item the player was given.
                            integers.write(0, mapId);
                        }
                    }
                }
            }
        });

        hubService.registerLobby(new MiniLobbyBridges());

        guiService.registerGui("bridges.cages.shop", IndividualGuiMenuCagesShop::new);

        BukkitUtils.registerCommand(new BridgeShopCommand(guiService));

        // Called directly so the cages are loaded during bean construction instead of waiting for
        // a reload.
        onEnable();
    }

    @Override
    public void onEnable() {
        File dir = new File(HubPlugin.getInstance().getDataFolder() + File.separator + "bridge_shop");
        if (!dir.exists()) dir.mkdirs();

        // Clearing first keeps a reload from duplicating cages.
        bridgeCages.clear();
        
        for (Record record : SQL.getJooq().fetch("SELECT * FROM `bridge_cages`")) {

            String key = record.get("cage", String.class);
            // Any exception, such as ImageIO.read failing on a missing PNG, skips only this row
            // and logs it; the loop goes on with the other rows.
            try {
                File file = new File(dir + File.separator + key + ".png");              
                // Each loaded cage gets a new map in the default world. Its id comes from calling
                // getId reflectively through MyObject and converting the Number to int.
                bridgeCages.add(new BridgeCage(record.get("id", int.class), BukkitConfig.toItemStack(record.get("gui_icon", String.class)), key, record.get("gui_pos_x", int.class), record.get("gui_pos_y", int.class), record.get("price_coins", int.class), new ImageData(ImageIO.read(file), 0, 0), MyObject.wrap(Bukkit.createMap(WorldUtils.getDefaultWorld())).invokeMethod("getId").getObject(Number.class).intValue()));
                log.info("Loaded bridge cage: " + key); 	         
            } catch (Exception e) {
                log.severe("Failed to load cage " + key + " have you added the cage image to the bridge_shop folder?");
            
            }
        
        }
    }


    @Override
    public void reload() {
        onEnable();
    }

    @EventHandler
    public void on(InventoryClickEvent e) {
        Session session = Session.getSession((Player)e.getWhoClicked());
        ItemStack item = e.getCurrentItem();

        if (item != null && item.getType().equals(Material.MAP) && session.hasMetadata("bridge-preview")) {
            // Map items carry their map id as durability (GuiItemCage gives the preview map that
            // way), so clicks on the preview map are cancelled but other maps can still be
            // clicked.
            if (item.getDurability() == (int) session.getMetadata("bridge-preview")) {
                e.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onCoinsChangeEvent(CoinsChangeEvent event) {
        // Only "minigame" coins are handled. MONITOR priority sees the final value, which is
        // written into the sidebar entry stored under "sidebar.bridges_coins" if present.
        if (event.getCoinsName().equalsIgnoreCase("minigame")) {
            Session session = Session.getSession(event.getPlayerId());

            if (session == null) {
                return;
            }

            DisplaysValue data = session.getMetadata("sidebar.bridges_coins");
            if (data != null) {
                data.setValueInt(event.getNewCoins());
            }
        }
    }

    public BridgeCage getBridgeCageById(int id) {
        // Linear search by id; returns null for unknown ids, which BridgePlayer.loadSync skips.
        return bridgeCages.stream().filter(bridgeCage -> bridgeCage.getId() == id).findFirst().orElse(null);
    }

    public void getBridgesUser(Session session, Consumer<BridgePlayer> consumer) {
        // The consumer is wrapped with BukkitUtils.primaryThread. The loader builds the
        // BridgePlayer and runs its blocking loadSync inside AsyncScheduler.run before passing it
        // on under "bridge-player".
        session.getMetadata("bridge-player", BukkitUtils.primaryThread(consumer), load -> AsyncScheduler.run(() -> {
            BridgePlayer bridgePlayer = new BridgePlayer(session);
            load.accept(bridgePlayer.loadSync());
        }));
    }

    public List<BridgeCage> getBridgeCages() {
        return bridgeCages;
    }

    public int getMagic() {
        return magic;
    }

    public static BridgeShopService getInstance() {
        return instance;
    }

    public CoinsService getCoinsService() {
        return coinsService;
    }

    public StatisticService getStatisticService() {
        return statisticService;
    }

}
