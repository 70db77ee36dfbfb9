/*
 * Guards two staff regions and switches a player's state on entry and exit. Region names are
 * matched by suffix against the configured "staffs" list, whose first entry is the moderator zone
 * and second the modeller zone. Entering moderators get report and ban counts, a reports hotbar
 * item, a title and vanish. Entering modellers get creative mode, a cleared inventory and a hidden
 * hotbar. Leaving reverses these steps, and players without the zone's permission are made to type
 * /spawn. Each reload re-reads the list and locations and registers the zones menu factory.
 */
package net.drasavel.hub.service.staffzones;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.api.region.PlayerJoinRegionEvent;
import net.drasavel.bukkit.api.region.PlayerQuitRegionEvent;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.bukkit.service.player.hotitem.HotBar;
import net.drasavel.bukkit.service.player.hotitem.HotItem;
import net.drasavel.bukkit.service.player.hotitem.defaulthotitems.HotItemCommand;
import net.drasavel.bukkit.service.staff.vanish.VanishService;
import net.drasavel.bukkit.service.world.region.ConfigurableRegion;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.SQL;
import net.drasavel.hub.service.staffzones.gui.IndividualGuiMenuStaffZones;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.jooq.Record;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StaffZonesService extends BukkitConfigurableService implements Listener {

    @Autowired
    private VanishService vanishService;

    @Autowired
    private GuiService guiService;

    public Location moders;
    /**
     * Both handlers index entries 0 and 1, so a configured list with fewer than two names throws
     * IndexOutOfBoundsException.
     */
    private List<String> staffs = new ArrayList<>();
    public Location modellers;

    @Override
    public String getConfigName() {
        return "staffzones";
    }

    @PostConstruct
    public void onInit() {
        onEnable();
    }

    @Override
    public void afterConfigReload() {
        onEnable();
    }

    public void onEnable() {
        BukkitConfig config = getConfig();
        staffs = config.getOrSet("staffs", Arrays.asList("moders", "modellers"));
        moders = config.getLocation("moders");
        modellers = config.getLocation("modellers");

        guiService.registerGui(IndividualGuiMenuStaffZones.class,
            (key, session) -> new IndividualGuiMenuStaffZones(key, session, this));
    }

    @EventHandler
    public void onPlayerJoinRegionEvent(PlayerJoinRegionEvent event) {
        String region = ((ConfigurableRegion) event.getRegion()).getName();
        // The match is a suffix test, so a region named "hub_moders" counts as the moderator zone
        // under the default list.
        if (region.endsWith(staffs.get(0))) {
            Session session = event.getSession();
            if (!session.hasPermission("staff.reports")) {
                // Sends the command as if the player had typed it.
                session.getPlayer().chat("/spawn");
            } else {
                // Counts are taken by fetching every row of each table and using the array length,
                // which is why this runs off the main thread.
                AsyncScheduler.run(() -> {
                    Record[] bans = SQL.getJooq().resultQuery("SELECT * FROM `punishments`").fetchArray();
                    Record[] reports = SQL.getJooq().resultQuery("SELECT * FROM `asks`").fetchArray();
                    event.getSession().sendTranslation("staff_moders_welcome",
                        "%reports%", String.valueOf(reports.length), "%bans%", String.valueOf(bans.length));
                });

                HotBar hotBar = session.getHotBar();
                // The item returned by the hotbar is kept in metadata so the exit handler can
                // remove that exact item.
                session.setMetadata("main_item_reports", hotBar.addItem(new HotItemCommand(hotBar,
                    new ItemStack(MaterialUtils.getMaterial("MAGMA_CREAM"), 1, (short) 0), "main_item_reports", 2, "/reports")).setTranslate(true));
                PlayerUtils.sendTitleKey(session, "title_moders", 10, 60, 20);
                vanishService.hidePlayer(session.getPlayer());
                // Flags the session as being inside the moderator zone until exit removes the
                // flag.
                session.setMetadata("staff_moder", true);
            }
        } else if (region.endsWith(staffs.get(1))) {
            Session session = event.getSession();
            if (!session.hasPermission("staff.modeller")) {
                session.getPlayer().chat("/spawn");
            } else {
                HotBar hotBar = session.getHotBar();
                hotBar.hideAll();
                session.getPlayer().setGameMode(GameMode.CREATIVE);
                // The inventory is cleared on both entry and exit, so nothing built in creative
                // mode leaves the zone.
                event.getPlayer().getInventory().clear();
                event.getSession().sendTranslation("staff_modellers_welcome");
                PlayerUtils.sendTitleKey(session, "title_modellers", 10, 60, 20);
                session.setMetadata("staff_modeller", true);
            }
        }
    }

    @EventHandler
    public void onPlayerQuitRegionEvent(PlayerQuitRegionEvent event) {
        String region = ((ConfigurableRegion) event.getRegion()).getName();
        // The permission is checked again, so players who were only sent to spawn on entry get
        // nothing reversed.
        if (region.endsWith(staffs.get(0)) && event.getSession().hasPermission("staff.reports")) {
            Session session = event.getSession();
            HotItem hotItem = session.getMetadata("main_item_reports");
            // The item may be missing, for example if entry happened before a reload, so removal
            // is guarded.
            if (hotItem != null) session.getHotBar().removeHotItem(hotItem);
            vanishService.showPlayer(session.getPlayer());
            session.removeMetadata("staff_moder");
        } else if (region.endsWith(staffs.get(1)) && event.getSession().hasPermission("staff.modeller")) {
            Session session = event.getSession();
            event.getPlayer().getInventory().clear();
            session.getPlayer().setGameMode(GameMode.ADVENTURE);
            // Saves the player's model before they leave the zone, but only when a model stand was
            // created.
            if (session.hasMetadata("created_model_stand"))
                session.getPlayer().chat("/model save");
            HotBar hotBar = session.getHotBar();
            hotBar.showAll();
            session.removeMetadata("staff_modeller");
        }
    }
}
