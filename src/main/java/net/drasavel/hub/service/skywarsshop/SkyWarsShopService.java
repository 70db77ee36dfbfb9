/*
 * Spring service that runs the SkyWars shop. On init it stores itself as the static instance,
 * registers the shop menus, a command and the mini-lobby, then loads kit and perk definitions from
 * the database. Config reloads load them again. Each loaded definition gets its own GUI and
 * content registration, which is removed before the next load. It also supplies per-session
 * SkyWarsPlayer objects loaded off the main thread, and it keeps the minigame coin sidebar line
 * current. Other classes reach it through getInstance and its getters.
 */
package net.drasavel.hub.service.skywarsshop;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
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
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.StatisticService;
import net.drasavel.hub.service.hub.HubService;
import net.drasavel.hub.service.skywarsshop.command.SkyWarsShopCommand;
import net.drasavel.hub.service.skywarsshop.kits.KitContent;
import net.drasavel.hub.service.skywarsshop.kits.SkyWarsKit;
import net.drasavel.hub.service.skywarsshop.kits.gui.IndividualGuiMenuKit;
import net.drasavel.hub.service.skywarsshop.kits.gui.IndividualGuiMenuKitsShop;
import net.drasavel.hub.service.skywarsshop.perks.PerkContent;
import net.drasavel.hub.service.skywarsshop.perks.SkyWarsPerk;
import net.drasavel.hub.service.skywarsshop.perks.gui.IndividualGuiMenuPerk;
import net.drasavel.hub.service.skywarsshop.perks.gui.IndividualGuiMenuPerksShop;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.jooq.Record;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SkyWarsShopService extends BukkitConfigurableService implements Listener {

  private static final Logger log = Logger.getLogger(SkyWarsShopService.class.getName());
  /**
   * Sets the size of every SkyWarsPlayer's perk selection list. The equipment menu binds items to
   * indices 0 through 5.
   */
  public static final int COUNT_SLOTS = 6;
  /**
   * Stays null until onInit runs. SkyWarsPlayer's constructor and the equipment menu read it, so
   * they only work after Spring has initialised this bean.
   */
  private static SkyWarsShopService instance;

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
  private LocaleService localeService;

  @Autowired
  private RegionService regionService;


  private final List<SkyWarsKit> kits = new LinkedList<>();
  private final List<SkyWarsPerk> perks = new LinkedList<>();

  @PostConstruct
  public void onInit() {
    // Assigned first so that any code reached during the registrations and loads below can already
    // call getInstance.
    instance = this;
    guiService.registerGui("skywars.экипировка", IndividualGuiMenuShopSkyWars::new);
    guiService.registerGui("skywars.perks.shop", IndividualGuiMenuPerksShop::new);
    guiService.registerGui("skywars.kits.shop", IndividualGuiMenuKitsShop::new);
    guiService.registerGui("skywars.perk.select", IndividualGuiMenuSelectPerk::new);

    BukkitUtils.registerCommand(new SkyWarsShopCommand(guiService));
    hubService.registerLobby(new MiniLobbySkyWars(this));
    onEnable();
  }

  @Override
  public void afterConfigReload() {
    onEnable();
  }

  /**
   * Also called on every config reload. Each load first unregisters what the previous load
   * registered, so repeated calls leave no stale GUIs or content.
   */
  public void onEnable() {
    loadKits();
    loadPerks();
  }

  /**
   * Обновляет значение монет мини-игры на сайдбаре
   *
   * @param coinsChangeEvent событие изменения количества монеток
   */
  @EventHandler(priority = EventPriority.MONITOR)
  public void onCoinsChangeEvent(CoinsChangeEvent coinsChangeEvent) {
    // Only "minigame" coin changes are mirrored here. MONITOR priority makes the handler run after
    // the other handlers of the event.
    if (coinsChangeEvent.getCoinsName().equals("minigame")) {
      Session session = Session.getSession(coinsChangeEvent.getPlayerId());
      if (session != null) {
        // The handle is stored by MiniLobbySkyWars.onJoin. It is null for a player whose SkyWars
        // sidebar lines were never added.
        DisplaysValue data = session.getMetadata("sidebar.skywars_coins");
        if (data != null) {
          data.setValueInt(coinsChangeEvent.getNewCoins());
        }
      }
    }
  }


  private void loadPerks() {
    // Keys are taken from the old list before it is cleared, because after the clear they can no
    // longer be found.
    perks.stream().map(SkyWarsPerk::getKeyGui).forEach(key -> {
      guiService.unregisterGui(key);
      contentService.unregisterContent(key);
    });
    perks.clear();
    // Ordering by price_gold puts the perks list cheapest first.
    SQL.getJooq().fetch("SELECT `id`, `key`, `gui_pos_y`, `gui_pos_x`, `icon`, `price_gold` FROM `skywars_perks`  ORDER BY `price_gold`").forEach(record -> {
      String key = record.get("key", String.class);
      try{
        SkyWarsPerk perk = new SkyWarsPerk(
                record.get("id", int.class),
                key,
                record.get("price_gold", int.class),
                record.get("gui_pos_x", int.class),
                record.get("gui_pos_y", int.class),
                BukkitConfig.toItemStack(record.get("icon", String.class)));
        perk.loadUpgradeSync();
        // A perk with fewer than two upgrades throws into the catch below. It is logged and
        // skipped, and it is neither listed nor registered, while the remaining rows still load.
        // getPerkById then returns null for its id, so SkyWarsPlayer drops that player's rows for
        // it.
        if (perk.getPerkUpgrades().size() < 2) {
          throw new RuntimeException("в перке '" + key + "' меньше 2 апгрейдов.");
        }
        perks.add(perk);
        // The GUI factory captures this perk, so each opened menu is bound to the definition from
        // this load.
        guiService.registerGui(perk.getKeyGui(), (keyGui, session)
                -> new IndividualGuiMenuPerk(keyGui, session, perk));
        contentService.registerContent(new PerkContent(perk));
      }catch (Exception e) {
        log.severe("Ошибка загрузки перка " + key);
        e.printStackTrace();
      }

    });
    // The count includes only perks that passed every check.
    log.info("Было загружено " + perks.size() + " перков.");
  }

  private void loadKits() {
    kits.stream().map(SkyWarsKit::getKeyGui).forEach(key -> {
      guiService.unregisterGui(key);
      contentService.unregisterContent(key);
    });
    kits.clear();
    // This query has no ORDER BY, so the kits list follows the order the database returns.
    for (Record record : SQL.getJooq().fetch("SELECT `id`, `key`, `price_gold`, `gui_pos_x`, `gui_pos_y`, `gui_icon` FROM `skywars_kits`")) {
      String key = record.get("key", String.class);
      try{
        SkyWarsKit kit = new SkyWarsKit(
                record.get("id", int.class),
                record.get("price_gold", int.class),
                BukkitConfig.toItemStack(record.get("gui_icon", String.class)),
                record.get("gui_pos_x", int.class), record.get("gui_pos_y", int.class), key);
        kit.loadUpgradesSync();
        // Same two-upgrade rule as for perks: a failing kit is logged and left out.
        if (kit.getUpgrades().size() < 2) {
          throw new RuntimeException("в ките '" + key + "' меньше 2 апгрейдов.");
        }
        kits.add(kit);
        contentService.registerContent(new KitContent(kit));
        guiService.registerGui(kit.getKeyGui(), (keyGui, session) -> new IndividualGuiMenuKit(keyGui, session, kit));
      }catch (Exception e) {
        log.severe("Ошибка загрузки кита " + key);
        e.printStackTrace();
      }
    }
    log.info("Было загружено " + kits.size() + " китов.");
  }


  /**
   * The callback is wrapped by BukkitUtils.primaryThread. The third argument supplies the
   * "skywars-user" value by running the blocking loadSync on AsyncScheduler and passing the result
   * to load.
   */
  public void getSkyWarsPlayer(Session session, Consumer<SkyWarsPlayer> callback) {
    session.getMetadata("skywars-user", BukkitUtils.primaryThread(callback), load -> {
      AsyncScheduler.run(() -> {
        SkyWarsPlayer skyWarsPlayer = new SkyWarsPlayer(session).loadSync();
        load.accept(skyWarsPlayer);
      });
    });
  }

  /**
   * Returns the live list itself, which each reload clears and refills.
   */
  public List<SkyWarsKit> getKits() {
    return kits;
  }

  public SkyWarsKit getKitById(int id) {
    // Linear search that returns null for an unknown id. SkyWarsPlayer.loadSync relies on that
    // null to skip rows.
    return kits.stream().filter(kit -> kit.getId() == id).findFirst().orElse(null);
  }

  public List<SkyWarsPerk> getPerks() {
    return perks;
  }

  public SkyWarsPerk getPerkById(int id) {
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

  public LocaleService getLocaleService() {
    return localeService;
  }

  public RegionService getRegionService() {
    return regionService;
  }

  public static SkyWarsShopService getInstance() {
    return instance;
  }
}
