/*
 * Places up to three statistics NPCs, for the bw, sw and br modes, at locations read from the
 * npcstats config, and registers them as client entities. onEnable registers the three stats GUIs,
 * reads the locations and builds an NPC for each one present. onDisable clears and unregisters the
 * NPCs, and a config reload runs both, in that order. The setNPC methods move one NPC at runtime
 * and save its new location, and each NPC is refreshed for a player's session whenever that
 * player's experience changes.
 */
package net.drasavel.hub.service.npcstats;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.cliententity.ClientEntityService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.bukkit.service.player.experience.ExperienceChangeEvent;
import net.drasavel.bukkit.service.player.experience.ExperienceService;
import net.drasavel.core.api.SkinService;
import net.drasavel.core.api.StatisticService;
import net.drasavel.hub.service.npcstats.gui.IndividualGuiMenuBRStats;
import net.drasavel.hub.service.npcstats.gui.IndividualGuiMenuBWStats;
import net.drasavel.hub.service.npcstats.gui.IndividualGuiMenuSWStats;
import net.drasavel.hub.service.npcstats.npc.NPCStats;
import net.drasavel.hub.service.npcstats.npc.NPCStatsBR;
import net.drasavel.hub.service.npcstats.npc.NPCStatsBW;
import net.drasavel.hub.service.npcstats.npc.NPCStatsSW;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NPCStatsService extends BukkitConfigurableService implements Listener {

    @Autowired
    private GuiService guiService;

    @Autowired
    private SkinService skinService;

    @Autowired
    private ClientEntityService clientEntityService;

    @Autowired
    private StatisticService statisticService;

    @Autowired
    private ExperienceService experienceService;

    private Location locBwNPC;
    private Location locSwNPC;
    private Location locBrNPC;

    private NPCStats npcStatsSW;
    private NPCStats npcStatsBW;
    private NPCStats npcStatsBr;

    /**
     * Set in onEnable and read through getInstance; it is null until the service has first been
     * enabled.
     */
    private static NPCStatsService instance;

    @Override
    public String getConfigName() {
        return "npcstats";
    }

    @Override
    public void afterConfigReload() {
        onDisable();
        onEnable();
    }

    @PostConstruct
    @Override
    public void onEnable() {
        instance = this;

        getConfig().setDescription("NPC со статистикой режимов\n" +
                "Писать нужно локацию, учитывая направление взгляда\n" +
                "bw-loc - нпс статистики бв\n" +
                "sw-loc - нпс для статистики св");

        // Each stats GUI class is registered with its constructor, and this runs again on every
        // config reload.
        guiService.registerGui(IndividualGuiMenuBWStats.class, IndividualGuiMenuBWStats::new);
        guiService.registerGui(IndividualGuiMenuSWStats.class, IndividualGuiMenuSWStats::new);
        guiService.registerGui(IndividualGuiMenuBRStats.class, IndividualGuiMenuBRStats::new);

        // loadNPC builds an NPC only for a non-null location, so each of the three NPCs is
        // optional.
        locBwNPC = getConfig().getLocation("bw-loc");
        locSwNPC = getConfig().getLocation("sw-loc");
        locBrNPC = getConfig().getLocation("br-loc");

        loadNPC();
    }

    @PreDestroy
    @Override
    public void onDisable() {
        // Each NPC is optional, hence the null checks. Names are cleared before the entity is
        // unregistered, and the field is emptied, so an NPC gone from the config stays gone.
        if(npcStatsBW != null) {
            npcStatsBW.clearNames();
            clientEntityService.unregisterClientEntity(npcStatsBW);
            npcStatsBW = null;
        }

        if(npcStatsSW != null) {
            npcStatsSW.clearNames();
            clientEntityService.unregisterClientEntity(npcStatsSW);
            npcStatsSW = null;
        }

        if(npcStatsBr != null) {
            npcStatsBr.clearNames();
            clientEntityService.unregisterClientEntity(npcStatsBr);
            npcStatsBr = null;
        }
    }

    /**
     * Each NPC is stored in its field before registration, and onDisable, the setters and the
     * event handler rely on that field.
     */
    private void loadNPC() {
        if(locBwNPC != null) {
            npcStatsBW = new NPCStatsBW(locBwNPC);
            clientEntityService.registerClientEntity(npcStatsBW);
        }

        if(locSwNPC != null) {
            npcStatsSW = new NPCStatsSW(locSwNPC);
            clientEntityService.registerClientEntity(npcStatsSW);
        }

        if(locBrNPC != null) {
            npcStatsBr = new NPCStatsBR(locBrNPC);
            clientEntityService.registerClientEntity(npcStatsBr);
        }
    }

    /**
     * Replaces the sw NPC: the old one, if any, is cleared and unregistered, then the location is
     * saved under sw-loc and a new NPC is built and registered there.
     */
    public void setNPCSW(Location loc) {
        if(npcStatsSW != null) {
            npcStatsSW.clearNames();
            clientEntityService.unregisterClientEntity(npcStatsSW);
        }

        // The location is saved before the new NPC is built, so it persists across reloads.
        getConfig().setAndSave("sw-loc", loc);

        npcStatsSW = new NPCStatsSW(loc);
        clientEntityService.registerClientEntity(npcStatsSW);
    }

    /**
     * Uses the same replace, save and register order as setNPCSW, for the bw NPC and the bw-loc
     * key.
     */
    public void setNPCBW(Location loc) {
        if(npcStatsBW != null) {
            npcStatsBW.clearNames();
            clientEntityService.unregisterClientEntity(npcStatsBW);
        }

        getConfig().setAndSave("bw-loc", loc);

        npcStatsBW = new NPCStatsBW(loc);
        clientEntityService.registerClientEntity(npcStatsBW);
    }

    /**
     * Uses the same order again, for the br NPC and the br-loc key.
     */
    public void setNPCBR(Location loc) {
        if(npcStatsBr != null) {
            npcStatsBr.clearNames();
            clientEntityService.unregisterClientEntity(npcStatsBr);
        }
        getConfig().setAndSave("br-loc", loc);
        npcStatsBr = new NPCStatsBR(loc);
        clientEntityService.registerClientEntity(npcStatsBr);
    }

    /**
     * MONITOR priority makes this run after handlers of every other priority. Each NPC that
     * currently exists is updated for the session of the player whose experience changed, and
     * absent NPCs are skipped.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void on(ExperienceChangeEvent event) {
        Session session = event.getExperiencePlayer().getSession();

        if (npcStatsBW != null) {
            npcStatsBW.update(session);
        }
        if (npcStatsSW != null) {
            npcStatsSW.update(session);
        }
        if (npcStatsBr != null) {
            npcStatsBr.update(session);
        }
    }

    /**
     * These accessors expose the injected services and the current locations and NPCs; the NPC
     * getters return null for an NPC that is not loaded.
     */
    public GuiService getGuiService() {
        return guiService;
    }

    public SkinService getSkinService() {
        return skinService;
    }

    public ClientEntityService getClientEntityService() {
        return clientEntityService;
    }

    public StatisticService getStatisticService() {
        return statisticService;
    }

    public ExperienceService getExperienceService() {
        return experienceService;
    }

    public Location getLocBwNPC() {
        return locBwNPC;
    }

    public Location getLocSwNPC() {
        return locSwNPC;
    }

    public Location getLocBrNPC() {
        return locBrNPC;
    }

    public NPCStats getNpcStatsSW() {
        return npcStatsSW;
    }

    public NPCStats getNpcStatsBW() {
        return npcStatsBW;
    }

    public NPCStats getNpcStatsBr() {
        return npcStatsBr;
    }

    /**
     * Returns the instance stored by the most recent onEnable call.
     */
    public static NPCStatsService getInstance() {
        return instance;
    }
}
