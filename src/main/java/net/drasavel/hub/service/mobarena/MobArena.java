/*
 * Runs one cooperative mob arena. Waves and then kits are read from config at construction. The
 * first join starts the game, and a task repeating every 60 ticks drops dead mobs and moves to the
 * next wave once none are left alive. A player counts as in the arena through two things, an entry
 * in the players list and a "mobarena" session metadata value. Quit removes both, restores the
 * inventory and pays out prizes from finished waves only on a normal finish. When the last player
 * leaves, the arena resets: the task is cancelled and spawned mobs and dropped items are removed.
 */
package net.drasavel.hub.service.mobarena;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.MessageUtils;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.util.CollectionUtils;
import net.drasavel.core.util.StringUtils;
import net.drasavel.hub.service.mobarena.kit.Kit;
import net.drasavel.hub.service.mobarena.kit.Perk;
import net.drasavel.hub.service.mobarena.kit.PerkLevel;

import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class MobArena {
    private static final Logger log = Logger.getLogger(MobArena.class.getName());
    private final MobArenaService mobArenaService;
    private final List<Wave> waves = new LinkedList<>();
    /**
     * This walks the waves in load order. Start and reset both recreate it, and nextWave ends the
     * game once it has no more waves.
     */
    private Iterator<Wave> iteratorWave;
    private Wave currentWave;
    /**
     * Holds the live mobs of the current wave. Each new wave replaces it, and the check task
     * removes dead entries from it.
     */
    private List<Entity> entities = new LinkedList<>();
    /**
     * This is null while no game is running and after reset.
     */
    private BukkitRunnable checkEntity = null;
    private boolean isGameNow = false;
    private final List<Kit> kits = new LinkedList<>();
    private Kit defaultKit;
    private final List<Item> itemsDrop = new LinkedList<>();
    private final List<PlayerDataMobArena> players = new LinkedList<>();
    /**
     * Holds the session ids of players who left this run. Join refuses them until reset clears the
     * list.
     */
    private final List<Integer> leavePlayers = new LinkedList<>();

    MobArena(BukkitConfig config, String path) {
        this.mobArenaService = MobArenaService.getInstance();
        this.loadWaves(config, path);
        this.loadKits(config, path);
    }

    private void loadKits(BukkitConfig config, String path) {
        List<String> defaultList = new LinkedList<>();
        defaultList.add(BukkitConfig.toString(new ItemStack(MaterialUtils.getMaterial("ACACIA_DOOR"))));
        // These defaults write a "default" kit into a config that has none, and its key matches
        // the default-kit value set further down.
        config.setDefault(path + "kits.default.items", new ArrayList<>(defaultList));
        config.setDefault(path + "kits.default.perm", "");
        config.setDefault(path + "kits.default.x", "1");
        config.setDefault(path + "kits.default.y", "1");
        config.setDefault(path + "kits.default.icon-type", MaterialUtils.getMaterial("APPLE"));
        config.setDefault(path + "kits.default.icon-data", 0);
        config.setDefault(path + "kits.default.name", "кит_моб_дефолт");
        // A kit that fails to load is logged and skipped, so the remaining kits still load and
        // register.
        for (String key : config.getKeys(path + "kits")) {
            try {
                Kit kit = new Kit(config, path + "kits." + key + ".");
                this.kits.add(kit);
                MobArenaService.getInstance().getContentService().registerContent(new MobArenaKitContent(kit));
            } catch (Exception e) {
                log.severe("Ошибка при загрузке кита '" + key + "'.");
                e.printStackTrace();
            }
        }
        config.setIfNotExist(path + "default-kit", "default");
        String defaultKitKey = config.getString(path + "default-kit");
        // If no loaded kit has the configured key, defaultKit stays null.
        for (Kit kit : this.kits) {
            if (kit.getKey().equals(defaultKitKey)) {
                this.defaultKit = kit;
                break;
            }
        }
    }

    private void loadWaves(BukkitConfig config, String path) {
        List<String> defaultList = new LinkedList<>();
        defaultList.add(BukkitConfig.toString(new ItemStack(MaterialUtils.getMaterial("APPLE"))));
        config.setDefault(path + "waves.1.prizes", new ArrayList<>(defaultList));
        defaultList.clear();
        defaultList.add("PIG:2");
        defaultList.add("SKELETON:10:40");
        config.setDefault(path + "waves.1.entity", new ArrayList<>(defaultList));
        // Numbers count only waves that loaded, in key iteration order. If the second key fails,
        // the third wave gets number 2.
        int number = 1;
        for (String key : config.getKeys(path + "waves")) {
            try {
                Wave wave = new Wave(config, path + "waves." + key + ".");
                this.waves.add(wave);
                wave.setNumber(number++);
            } catch (Exception e) {
                log.severe("Ошибка при загрузке волны '" + key + "'.");
                e.printStackTrace();
            }
        }
    }

    public void start() {
        log.info("Моб арена началась.");
        this.iteratorWave = this.waves.iterator();
        // If no wave loaded, next() throws NoSuchElementException.
        this.currentWave = this.iteratorWave.next();
        this.entities = this.currentWave.spawnEntities();
        this.isGameNow = true;
        this.checkEntity = new BukkitRunnable() {
            @Override
            public void run() {
                List<Entity> removed = new LinkedList<>();
                for (Entity entity : MobArena.this.entities) {
                    if (entity.isDead()) {
                        removed.add(entity);
                    }
                }
                // The game advances only on a pass that removed at least one mob and left the list
                // empty. An entity list that starts empty therefore never triggers nextWave.
                if (!removed.isEmpty()) {
                    MobArena.this.entities.removeAll(removed);
                    if (MobArena.this.entities.size() == 0) {
                        MobArena.this.nextWave();
                    }
                }
            }
        };
        // The first check runs after 60 ticks and then every 60 ticks, which is three seconds at
        // 20 ticks per second.
        this.checkEntity.runTaskTimer(LibsPlugin.getInstance(), 60L, 60L);
    }

    public void stop() {
        log.info("Моб арена завершилась.");
        // A copy is iterated because quit removes entries from players.
        for (PlayerDataMobArena data : new ArrayList<>(this.players)) {
            quit(data.getPlayer(), ExitCause.NORMAL_FINISH);
        }
        // reset() clears isGameNow too, when the last player leaves.
        this.isGameNow = false;
        this.players.clear();
        this.leavePlayers.clear();
        MessageUtils.broadcast("мобарена_завершилась", new String[0]);
    }

    void join(Player player) {
        Session session = Session.getSession(player);
        // A true result from checkPoint blocks the join.
        if (this.mobArenaService.getParkourService().checkPoint(session)) {
            return;
        }
        if (this.leavePlayers.contains(session.getId())) {
            session.sendTranslation("вы_уже_умерли", new String[0]);
            return;
        }
        // max is the highest wave number at which this session may still join, and it defaults to
        // 1. With 1, a join is refused once any wave runs, so the player can only join to start a
        // game. With 5, a join is allowed during waves 1 to 4.
        Integer max = this.mobArenaService.maxJoinWaves.get(session, 1);
        if (this.currentWave != null && this.currentWave.getNumber() >= max) {
            session.sendTranslation("арена_уже_запущена", new String[]{"%current%", String.valueOf(this.currentWave.getNumber()), "%limit%", String.valueOf(max)});
            if (max != 25) session.sendTranslation("купи_донат", new String[0]);
            return;
        }
        if (session.hasMetadata("mobarena")) return;
        if (session.hasMetadata("openingCase")) return;
        if (session.hasMetadata("bided")) return;
        log.info("Игрок '" + player.getName() + "' заходит на мобку.");
        // The first player starts the game, and that sets the currentWave used below.
        if (this.players.size() == 0) this.start();
        PlayerDataMobArena playerData = new PlayerDataMobArena(player);
        this.players.add(playerData);
        session.getHotBar().hideAll();
        player.teleport(this.mobArenaService.join);
        playerData.start();
        session.setMetadata("mobarena", playerData);
        session.setMetadata("hide_automessage_siderbar", true);
        playerData.getSideBar().setAutoPlayName(false);
        playerData.getSideBar().setName(this.currentWave.getStageDisplay(session.getLang()));
        // Scores are copied both ways. The newcomer sees every score, its own included, and each
        // player already inside gets the newcomer's score.
        for (PlayerDataMobArena data : this.players) {
            playerData.getSideBar().getObjective().getScore(data.getPlayer().getName()).setScore(data.getKills());
            if (data != null) {
                data.getSideBar().getObjective().getScore(playerData.getPlayer().getName()).setScore(playerData.getKills());
            }
        }
        IndividualGuiMenu individualGuiMenu = (IndividualGuiMenu)this.mobArenaService.getGuiService().getGuiPlayer(player, "mob_select_kit");
        individualGuiMenu.openOwner();
        // After 600 ticks, or 30 seconds, a player who is still inside and has not confirmed has
        // the menu closed, and gets the default kit if none was picked.
        Scheduler.later(() -> {
            if (this.players.contains(playerData) && !playerData.isJoin()) {
                session.getPlayer().closeInventory();
                playerData.setJoin(true);
                if (playerData.getSelectKit() == null) playerData.selectKit(this.getDefaultKit());
            }
        }, 600L);
        player.sendMessage(Message.getTranslation("выберите_начальный_набор", session.getLang(), new String[0]));
        System.out.println("log: currentWave: " + currentWave.getNumber());
        this.mobArenaService.getPlayerLoggerService().log(session.getId(), "зашел на мобку, волна " + currentWave.getNumber());
    }

    boolean quit(Player player, ExitCause cause) {
        return quit(Session.getSession(player), cause);
    }

    boolean quit(Session session, ExitCause cause) {
        // Removing the metadata is also the membership test, so a second quit for the same session
        // returns false and only teleports on LEAVE_BUTTON.
        PlayerDataMobArena playerData = session.removeMetadata("mobarena");
        if (playerData == null) {
            if (cause.equals(ExitCause.LEAVE_BUTTON)) {
                session.getPlayer().teleport(this.mobArenaService.quit);
            }
            return false;
        }
        log.info("Игрок '" + session.getPlayer().getName() + "' выходит из мобки. Причина: " + cause.name());
        try {
            if (cause.equals(ExitCause.QUIT_EVENT)) {
                NMS.getManager().setLocation(session.getPlayer(), this.mobArenaService.quit);
            } else {
                session.getPlayer().teleport(this.mobArenaService.quit);
            }
            session.removeMetadata("hide_automessage_siderbar");
            // The leaver's name is cleared from every board, and every name from the leaver's
            // board. A failure for one player is logged and the loop continues.
            for (PlayerDataMobArena data : this.players) {
                try {
                    playerData.getSideBar().getScoreboard().resetScores(data.getPlayer().getName());
                    data.getSideBar().getScoreboard().resetScores(session.getPlayer().getName());
                } catch (Exception e) {
                    log.severe("ошибка при обработке " + data);
                    e.printStackTrace();
                }
            }
            this.players.remove(playerData);
            // From here the session cannot rejoin until reset.
            this.leavePlayers.add(session.getId());
            try {
                playerData.getSideBar().showIP();
                playerData.getSideBar().showAll();
                playerData.getSideBar().setAutoPlayName(true);
                session.getHotBar().showAll();
            } catch (Exception e) {
                log.severe("ignore scoreboard exception on mobarena quit, player " + session.getPlayer().getName());
                e.printStackTrace();
            }
            playerData.returnOldInv();
            // Prizes are collected by nextWave as waves finish, but they are handed out only when
            // the run ended normally.
            if (cause == ExitCause.NORMAL_FINISH) playerData.givePrizes();
            this.mobArenaService.getPlayerLoggerService().log(session.getId(), "вышел из мобки, причина " + cause.name());
        } catch (Exception e) {
            e.printStackTrace();
            this.players.remove(playerData);
        }
        // The finish broadcast goes out only when the last player leaves after wave 5. Either way,
        // the arena resets.
        if (this.players.size() == 0) {
            if (this.currentWave != null && this.currentWave.getNumber() > 5) {
                MessageUtils.broadcast("мобарена_завершилась", new String[0]);
            }
            this.reset();
        } else {
            // Mobs aiming at the leaver switch to a random remaining player, and the list is known
            // to be non-empty in this branch.
            this.entities.stream().filter(entity -> entity instanceof Creature).map(Creature.class::cast)
                    .filter(entity -> Objects.equals(session.getPlayer(), entity.getTarget()))
                    .forEach(creature -> creature.setTarget(((PlayerDataMobArena) CollectionUtils.random(this.players)).getPlayer()));
        }
        return true;
    }

    public List<PlayerDataMobArena> getPlayers() {
        return this.players;
    }

    public void selectKitPlayer(Player player, Kit kit) {
        if (kit == null) return;
        PlayerDataMobArena playerData = this.getPlayerData(player);
        if (playerData == null) return;
        playerData.selectKit(kit);
    }

    public void selectPerkLevelPlayer(Player player, PerkLevel perkLevel) {
        if (perkLevel == null) return;
        PlayerDataMobArena playerData = this.getPlayerData(player);
        if (playerData == null) return;
        playerData.selectPerkLevel(perkLevel);
    }

    public int getPerkLevelPlayer(Player player, Perk perk) {
        if (perk == null) return 0;
        PlayerDataMobArena playerData = this.getPlayerData(player);
        if (playerData == null) return 0;
        return playerData.getPerkLevel(perk);
    }

    public PlayerDataMobArena getPlayerData(Player player) {
        for (PlayerDataMobArena playerData : this.players) {
            if (playerData.getPlayer().equals(player)) {
                return playerData;
            }
        }
        return null;
    }

    public List<Kit> getKits() {
        return this.kits;
    }

    public Kit getDefaultKit() {
        return this.defaultKit;
    }

    public List<Entity> getEntities() {
        return this.entities;
    }

    public void updateSideScore(PlayerDataMobArena playerData) {
        if (playerData != null) {
            for (PlayerDataMobArena data : this.players) {
                data.getSideBar().getObjective().getScore(playerData.getPlayer().getName()).setScore(playerData.getKills());
            }
        }
    }

    void nextWave() {
        // The finished wave's prizes and commands are credited before looking for a next wave. The
        // final wave's rewards are therefore included when end calls quit with NORMAL_FINISH.
        for (PlayerDataMobArena data : this.players) {
            data.getPrizes().addAll(this.currentWave.getPrize());
            data.getCommands().addAll(this.currentWave.getCommands());
        }
        // The game ends when there are no more waves or no players are left.
        if (this.iteratorWave.hasNext() && !this.players.isEmpty()) {
            this.currentWave = this.iteratorWave.next();
            for (PlayerDataMobArena data : this.players) {
                Lang lang = data.getSession().getLang();
                data.getSideBar().setName(this.currentWave.getStageDisplay(lang));
                PlayerUtils.sendTitle(data.getPlayer(), Message.getTranslation("след_волна", lang, new String[0]).replace("%number%", String.valueOf(this.currentWave.getNumber())), null);
            }
            this.entities = this.currentWave.spawnEntities();
            // Every creature in the new wave targets a random current player.
            for (Entity entity : this.entities) {
                if (entity instanceof Creature) {
                    Creature creature = (Creature) entity;
                    creature.setTarget(((PlayerDataMobArena) CollectionUtils.random(this.players)).getPlayer());
                }
            }
        } else {
            this.end();
        }
    }

    public void end() {
        log.info("Игрок мобарена полностью пройден: " + this.players);
        StringBuilder players = new StringBuilder();
        for (PlayerDataMobArena data : new ArrayList<>(this.players)) {
            Player player = data.getPlayer();
            // The last of these quits empties the list and calls reset, so the arena is already
            // reset when the broadcast below runs.
            this.quit(player, ExitCause.NORMAL_FINISH);
            this.mobArenaService.getPlayEffectService().spawnFW(player, 10);
            PlayerUtils.sendTitle(player, Message.getTranslation("вы_прошли_моб", data.getSession().getLang(), new String[0]), null, 10, 150, 20);
            // Each name is followed by the four-character separator "§6, ". Stripping 4 characters
            // turns "A§6, B§6, " into "A§6, B".
            players.append(player.getDisplayName()).append("§6, ");
        }
        // strip the trailing separator
        players = new StringBuilder(StringUtils.removeLast(players.toString(), 4));
        MessageUtils.broadcast("игроки_прошли_моб", new String[]{"%players%", players.toString()});
    }

    public void reset() {
        this.players.clear();
        this.leavePlayers.clear();
        // Any exception from cancel is ignored, and the field is then cleared.
        if (this.checkEntity != null) {
            try {
                this.checkEntity.cancel();
            } catch (Exception e) {}
            this.checkEntity = null;
        }
        for (Entity entity : this.entities) {
            entity.remove();
        }
        for (Item item : this.itemsDrop) {
            item.remove();
        }
        // A fresh iterator lets the next start begin again from the first wave.
        this.iteratorWave = this.waves.iterator();
        this.entities.clear();
        this.itemsDrop.clear();
        // A null currentWave turns off join's wave limit for the next run.
        this.currentWave = null;
        this.isGameNow = false;
    }

    public List<Item> getItemsDrop() {
        return this.itemsDrop;
    }

    public boolean isGameNow() {
        return this.isGameNow;
    }

    public enum ExitCause {
        LEAVE_BUTTON,
        QUIT_EVENT,
        NORMAL_FINISH
    }
}
