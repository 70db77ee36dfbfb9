/*
 * Holds one player's arena state: kills, queued prize items and console commands, the chosen kit
 * and perk levels, the joined flag and a snapshot of the player's state from before the game.
 * start saves the snapshot and puts the player into a fresh survival state whose only item is the
 * arena skull. returnOldInv wipes everything the arena gave and loads the snapshot back, so start
 * must run before it. The constructor reads services through MobArenaService.getInstance, so that
 * service must be initialised first.
 */
package net.drasavel.hub.service.mobarena;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.marketing.automessage.AutoMessageService;
import net.drasavel.bukkit.service.player.god.GodService;
import net.drasavel.bukkit.service.player.sidebar.SideBar;
import net.drasavel.bukkit.service.playerworlddata.TempPlayerData;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.util.Try;
import net.drasavel.hub.service.mobarena.kit.Kit;
import net.drasavel.hub.service.mobarena.kit.Perk;
import net.drasavel.hub.service.mobarena.kit.PerkLevel;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public class PlayerDataMobArena {

    private final Player player;
    private final Session session;

    /**
     * Incremented by MobArenaService when this player kills an arena mob.
     */
    private int kills = 0;

    /**
     * The getters return these lists themselves, so other code fills them; givePrizes delivers
     * them.
     */
    private final List<ItemStack> prizes = new LinkedList<>();
    private final List<String> commands = new LinkedList<>();

    private final GodService godService;
    private final AutoMessageService autoMessageService;

    private Kit selectKit;
    private PerkLevel selectPerkLevel;
    private SideBar sideBar;
    /**
     * Stays false until setJoin(true); while false, MobArenaService cancels damage to this player.
     */
    private boolean join = false;

    private final TempPlayerData tempPlayerData;
    /**
     * Maps each perk to the level chosen last for it.
     */
    private final HashMap<Perk, Integer> perkLevels = new HashMap<>();

    public PlayerDataMobArena(Player player) {
        this.player = player;
        this.godService = MobArenaService.getInstance().getGodService();
        this.autoMessageService = MobArenaService.getInstance().getAutoMessageService();
        this.session = Session.getSession(player);
        this.tempPlayerData = new TempPlayerData(this.player);
    }

    public void start() {
        // Saved before any change below, so the snapshot holds the state from before the arena.
        tempPlayerData.save();

        this.sideBar = Session.getSession(player).getSideBar();

        // The sidebar is changed only when it has a session. Try.ignore swallows failures from the
        // auto-message service so the rest of start still runs.
        if (this.sideBar.getSession() != null) {
            Try.ignore(() -> {
                if (autoMessageService != null && autoMessageService.getFullSideBarRunnable() != null) {
                    autoMessageService.getFullSideBarRunnable().hidePlayer(sideBar.getSession());
                }
            });

            this.sideBar.hideAll();
            this.sideBar.hideIP();
        }

        player.setAllowFlight(false);
        player.setFlying(false);
        // 0.2 is Bukkit's default walk speed.
        player.setWalkSpeed(0.2f);

        player.setGameMode(GameMode.SURVIVAL);
        player.setFoodLevel(20);
        // God mode is turned off so arena damage applies; health is then set to the maximum.
        godService.setInGod(session, false);
        player.setHealth(player.getMaxHealth());

        // Every active effect is removed, so none carries into the game.
        for (PotionEffect potionEffect : player.getActivePotionEffects()) {
            player.removePotionEffect(potionEffect.getType());
        }

        clearPlayerInv();
        // Given after the clear, so the skull is the only item the player holds.
        PlayerUtils.giveItems(player,MobArenaService.getInstance().getHeadGrinch_1_16(),1);
    }

    void returnOldInv() {
        // The arena's items, the cursor item and both parts of the open view are cleared before
        // the snapshot loads.
        clearPlayerInvOnExit();
        tempPlayerData.load();
    }

    /**
     * Each stack is given with its own amount. Each command runs from the console with %player%
     * replaced by this player's name.
     */
    public void givePrizes() {
        for (ItemStack stack : prizes) {
            PlayerUtils.giveItems(player, stack, stack.getAmount());
        }
        commands.forEach(command -> {
            command = command.replace("%player%", player.getName());
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
        });
    }

    Player getPlayer() {
        return player;
    }

    /**
     * The inventory is cleared first, so the kit replaces everything, including the skull given by
     * start.
     */
    void selectKit(Kit kit) {
        clearPlayerInv();
        PlayerUtils.giveItemsAndArmor(player, kit.getItems());

        this.selectKit = kit;
    }

    void selectPerkLevel(PerkLevel perkLevel) {
        // The items of a previously chosen level go; the chosen kit stays.
        clearPlayerInv();
        if (this.selectKit != null) {
            PlayerUtils.giveItemsAndArmor(player, this.selectKit.getItems());
        }
        // A perk level with no items only records the level.
        if (perkLevel.getItems() != null) {
            PlayerUtils.giveItemsAndArmor(player, perkLevel.getItems());
        }
        this.selectPerkLevel = perkLevel;

        // The perk's level is the level chosen last, so choosing level 1 twice still gives level 1.
        // A perk never chosen reads as 0.
        perkLevels.put(perkLevel.getPerk(), perkLevel.getLevel());
    }

    /**
     * Returns 0 for a perk that was never chosen.
     */
    int getPerkLevel(Perk perk) {
        return perkLevels.getOrDefault(perk, 0);
    }


    private void clearPlayerInv() {
        PlayerInventory inv = player.getInventory();
        inv.clear();
        // Armor and extra slots are cleared too, so nothing is left in any slot.
        inv.setArmorContents(null);
        inv.setExtraContents(null);
    }

    private void clearPlayerInvOnExit() {
        clearPlayerInv();
        player.setItemOnCursor(null);
        // The open view's top and bottom inventories are emptied as well.
        player.getOpenInventory().getTopInventory().clear();
        player.getOpenInventory().getBottomInventory().clear();
    }

    public Kit getSelectKit() {
        return selectKit;
    }

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    public SideBar getSideBar() {
        return sideBar;
    }

    public int getKills() {
        return kills;
    }

    public List<ItemStack> getPrizes() {
        return prizes;
    }

    public List<String> getCommands() {
        return commands;
    }

    public void addKill() {
        this.kills++;
    }

    public Session getSession() {
        return session;
    }
}
