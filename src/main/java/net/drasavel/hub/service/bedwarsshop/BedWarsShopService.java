/*
 * Spring service that owns the catalog of BedWars kits and perks read from the database. It
 * registers the fixed shop menus, a command and a mini lobby, and supplies per-session
 * BedWarsPlayer objects. onInit stores the static instance that BedWarsPlayer and the GUI items
 * rely on, registers those menus, and then loads the catalog. reload and onEnable rebuild both
 * lists, always loading kits before perks. Each item gets its own GUI and content registration,
 * which is removed before every rebuild. The service also mirrors "minigame" coin changes into a
 * session's sidebar value.
 */
package net.drasavel.hub.service.bedwarsshop;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.coins.CoinsChangeEvent;
import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.content.ContentService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.api.region.RegionService;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.bukkit.service.messaging.locale.LocaleService;
import net.drasavel.bukkit.service.player.sidebar.DisplaysValue;
import net.drasavel.bukkit.util.BukkitUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.ReloadableService;
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.StatisticService;
import net.drasavel.hub.service.bedwarsshop.command.BedWarsShopCommand;
import net.drasavel.hub.service.bedwarsshop.kits.BedWarsKit;
import net.drasavel.hub.service.bedwarsshop.kits.KitContent;
import net.drasavel.hub.service.bedwarsshop.kits.gui.IndividualGuiMenuKit;
import net.drasavel.hub.service.bedwarsshop.kits.gui.IndividualGuiMenuKitsShop;
import net.drasavel.hub.service.bedwarsshop.perks.BedWarsPerk;
import net.drasavel.hub.service.bedwarsshop.perks.PerkContent;
import net.drasavel.hub.service.bedwarsshop.perks.gui.IndividualGuiMenuPerk;
import net.drasavel.hub.service.bedwarsshop.perks.gui.IndividualGuiMenuPerksShop;
import net.drasavel.hub.service.hub.HubService;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.jooq.Record;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BedWarsShopService implements ReloadableService, Listener {

    private static final Logger log = Logger.getLogger(BedWarsShopService.class.getName());
    /**
     * Number of perk slots; BedWarsPlayer sizes its slot list with this value.
     */
    public static final int COUNT_SLOTS = 6;

    private static BedWarsShopService instance;

    @Autowired
    private GuiService guiService;

    @Autowired
    private ContentService contentService;

    @Autowired
    private HubService hubService;

    @Autowired
    private CoinsService coinsService;

    @Autowired
    private StatisticService statisticService;

    @Autowired
    private RegionService regionService;

    @Autowired
    private LocaleService localeService;

    /**
     * Both lists are read by id through linear stream scans in getKitById and getPerkById.
     */
    private final List<BedWarsKit> kits = new LinkedList<>();
    private final List<BedWarsPerk> perks = new LinkedList<>();

    @PostConstruct
    public void onInit() {
        // The instance is assigned before the registrations so getInstance works for any code
        // those calls reach.
        instance = this;

        guiService.registerGui("bedwars.экипировка", IndividualGuiMenuShopBedWars::new);
        guiService.registerGui("bedwars.perks.shop", IndividualGuiMenuPerksShop::new);
        guiService.registerGui("bedwars.kits.shop", IndividualGuiMenuKitsShop::new);
        guiService.registerGui("bedwars.perk.select", IndividualGuiMenuSelectPerk::new);
        BukkitUtils.registerCommand(new BedWarsShopCommand(guiService));

        hubService.registerLobby(new MiniLobbyBedWars(this));

        onEnable();
    }

    @Override
    public void reload() {
        onEnable();
    }

    @Override
    public void onEnable() {
        loadKits();
        loadPerks();
    }

    /**
     * MONITOR priority runs this after other handlers. Only the "minigame" currency is mirrored,
     * and only for an online session whose "sidebar.bedwars_coins" metadata is set.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onCoinsChangeEvent(CoinsChangeEvent event) {
        if (event.getCoinsName().equals("minigame")) {
            Session session = Session.getSession(event.getPlayerId());

            if (session != null) {
                DisplaysValue data = session.getMetadata("sidebar.bedwars_coins");
                if (data != null) {
                    data.setValueInt(event.getNewCoins());
                }
            }
        }
    }

    /**
     * The old perks' GUI and content keys are unregistered before clearing, so a reload leaves no
     * stale entries. A perk that fails to load is logged and skipped while the others continue.
     * ORDER BY price_gold keeps the list sorted by ascending price.
     */
    private void loadPerks() {
        perks.stream().map(BedWarsPerk::getKeyGui).forEach(key -> {
            guiService.unregisterGui(key);
            contentService.unregisterContent(key);
        });
        perks.clear();

        SQL.getJooq().fetch("SELECT `id`, `key`, `gui_pos_y`, `gui_pos_x`, `icon`, `price_gold` FROM `bedwars_perks`  ORDER BY `price_gold`").forEach(record -> {
            String key = record.get("key", String.class);
            try {
                BedWarsPerk perk = new BedWarsPerk(record.get("id", int.class),
                        key,
                        record.get("price_gold", int.class),
                        record.get("gui_pos_x", int.class),
                        record.get("gui_pos_y", int.class),
                        BukkitConfig.toItemStack(record.get("icon", String.class))
                );

                perk.loadUpgradeSync();
                // A perk needs at least two upgrades; with fewer, the thrown exception is caught
                // below and the perk is skipped. Levels index the upgrade list, so two upgrades
                // give levels 0 and 1.
                if(perk.getPerkUpgrades().size() < 2) {
                    throw new RuntimeException("в перке '" + key + "' меньше 2 апгрейдов.");
                }

                perks.add(perk);
                // The lambda captures this perk, so each per-perk key opens a menu for its own
                // perk.
                guiService.registerGui(perk.getKeyGui(), (keyGui, session) -> new IndividualGuiMenuPerk(keyGui, session, perk));
                contentService.registerContent(new PerkContent(perk));
            } catch (Exception e) {
                log.severe("Ошибка загрузки перка " + key);
                e.printStackTrace();
            }
        });

        log.info("Было загружено " + perks.size() + " перков.");
    }

    /**
     * Same unregister-clear-reload cycle as loadPerks. Here the query has no ORDER BY and there is
     * no minimum upgrade check.
     */
    private void loadKits() {
        kits.stream().map(BedWarsKit::getKeyGui).forEach(key -> {
            guiService.unregisterGui(key);
            contentService.unregisterContent(key);
        });
        kits.clear();

        for (Record record : SQL.getJooq().fetch("SELECT `id`, `key`, `price_gold`, `gui_pos_x`, `gui_pos_y`, `gui_icon` FROM `bedwars_kits`")) {
            String key = record.get("key", String.class);
            try {
                BedWarsKit kit = new BedWarsKit(
                        record.get("id", int.class),
                        record.get("price_gold", int.class),
                        BukkitConfig.toItemStack(record.get("gui_icon", String.class)),
                        record.get("gui_pos_x", int.class),
                        record.get("gui_pos_y", int.class),
                        key);
                kit.loadUpgradesSync();

                kits.add(kit);
                contentService.registerContent(new KitContent(kit));
                guiService.registerGui(kit.getKeyGui(), (keyGui, session) -> new IndividualGuiMenuKit(keyGui, session, kit));

            } catch (Exception e) {
                log.severe("Ошибка загрузки кита " + key);
                e.printStackTrace();
            }
        }

        log.info("Было загружено " + kits.size() + " китов.");
    }

    public void getBedWarsPlayer(Session session, Consumer<BedWarsPlayer> consumer) {
        // The consumer is wrapped with BukkitUtils.primaryThread. It is passed with a loader that
        // builds and loads a BedWarsPlayer on AsyncScheduler, so the blocking queries stay off the
        // calling thread, and the result is stored under the metadata key "bedwars-user".
        session.getMetadata("bedwars-user", BukkitUtils.primaryThread(consumer), load -> AsyncScheduler.run(() -> {
            BedWarsPlayer bedWarsPlayer = new BedWarsPlayer(session);
            bedWarsPlayer.loadSync();
            load.accept(bedWarsPlayer);
        }));
    }

    public List<BedWarsKit> getKits() {
        return kits;
    }

    /**
     * Returns null when no kit has the id; BedWarsPlayer.loadSync relies on this to skip unknown
     * ids.
     */
    public BedWarsKit getKitById(int id) {
        return kits.stream().filter(kit -> kit.getId() == id).findFirst().orElse(null);
    }

    public List<BedWarsPerk> getPerks() {
        return perks;
    }

    /**
     * Returns null when no perk has the id, the same contract as getKitById.
     */
    public BedWarsPerk getPerkById(int id) {
        return perks.stream().filter(perk -> perk.getId() == id).findFirst().orElse(null);
    }

    public GuiService getGuiService() {
        return guiService;
    }

    public ContentService getContentService() {
        return contentService;
    }

    public HubService getHubService() {
        return hubService;
    }

    public CoinsService getCoinsService() {
        return coinsService;
    }

    public StatisticService getStatisticService() {
        return statisticService;
    }

    public RegionService getRegionService() {
        return regionService;
    }

    public LocaleService getLocaleService() {
        return localeService;
    }

    public static BedWarsShopService getInstance() {
        return instance;
    }
}
